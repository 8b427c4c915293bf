/*
 * Loads a child's parent observations, deletes a set of them by id, or saves a list of items
 * through a remote data source. Each request shows progress on the view state and runs
 * asynchronously through enqueue. On success it hides progress and reports the outcome through one
 * contract callback.
 */
package link.admin_side.progress.progress_new.parents_pending

import android.content.Context

import link.admin_side.progress.progress_new.ProgressRemoteDataSource
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.observe_new.add.ParentObservationModel

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class PendingParentsObservationsPresenter(val context: Context) : MvpPresenter<PendingParentsObservationsContract>() {
    /**
     * Built once in init by the remote service factory and reused by all three requests.
     */
    private val dataSource: ProgressRemoteDataSource

    init {
        dataSource = RemoteServiceFactory.makeRemoteService(
            ProgressRemoteDataSource::class.java
        )
    }

    fun getObservations(childId: Long) {
        // Inside apply, this is the view state, so progress and result calls are queued for replay
        // even while no view is attached.
        viewState?.apply {
            showProgress()
            dataSource.getParentObservations(childId = childId)
                .enqueue(object : APICallBack<ParentObservationModel>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<ParentObservationModel>>,
                        response: Response<BaseResponse<ParentObservationModel>>?
                    ) {
                        hideProgress()
                        // A missing response, a missing body or null data all reach the view as
                        // null.
                        onGotObservations(response?.body()?.data)
                    }


                })
        }
    }

    fun deleteObservations(observationsIds: List<Long>) {
        viewState?.apply {
            showProgress()
            dataSource.deleteParentObservations(observationsIds = observationsIds)
                .enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<Any>>,
                        response: Response<BaseResponse<Any>>
                    ) {
                        hideProgress()
                        onPendingDeleted()
                    }

                })
        }
    }

    /**
     * The items are sent as given. On success only onPendingSaved is reported, and the returned
     * body is not passed on.
     */
    fun savePending(observations: List<ParentObservationModel.ProgressModelItem>) {
        viewState?.apply {
            showProgress()
            dataSource.saveParentObservations(
                observations = observations
            ).enqueue(object : APICallBack<Any>(this) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    hideProgress()
                    onPendingSaved()
                }

            })
        }
    }


}
