/*
 * Loads push data for a child from the checkpoints remote service, in place of the parent
 * presenter's version, and hands the result back to the view. It shows a progress indicator, then
 * enqueues an asynchronous call. On success it hides the indicator and passes the response's data,
 * which may be null, together with the requested child id to onGotPushChildData.
 */
package link.admin_side.progress.checkpoints.view

import android.content.Context

import link.admin_side.progress.checkpoints.CheckpointsRemoteDataSource
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class SnapshotViewPresenter(context: Context) : ProgressManagePresenter(context) {
    override fun getPushChildData(childId: Long) {
        // When no view state is attached the whole block is skipped, so no request is made and no
        // indicator is shown.
        viewState?.let { baseContractDelegate ->
            baseContractDelegate.showProgress()
            val checkpointsRemoteDataSource: CheckpointsRemoteDataSource =
                RemoteServiceFactory.makeRemoteService(CheckpointsRemoteDataSource::class.java)
            val pushDataCall = checkpointsRemoteDataSource.getPushData()

            // Only onSuccess is overridden here, and the same view delegate is handed to
            // APICallBack.
            pushDataCall.enqueue(object: APICallBack<ProgressOverviewModel>(baseContractDelegate) {
                override fun onSuccess(call: Call<BaseResponse<ProgressOverviewModel>>, response: Response<BaseResponse<ProgressOverviewModel>>) {
                    baseContractDelegate.hideProgress()
                    // childId comes from this method's argument, captured by the callback, not
                    // from the response body.
                    baseContractDelegate.onGotPushChildData(response.body()?.data, childId)
                }
            })
        }
    }
}
