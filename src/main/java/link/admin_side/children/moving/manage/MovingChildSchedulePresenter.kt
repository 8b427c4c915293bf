/*
 * Presenter that sends add or edit requests for a child's room movement and reports success to the
 * view. Both methods follow the same path: take viewState, show progress, enqueue the Retrofit
 * call, then on success hide progress and fire the matching contract callback. One data source is
 * built per presenter and shared by both methods.
 */
package link.admin_side.children.moving.manage

import link.admin_side.children.moving.MovingChildrenRemoteDataSource
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class MovingChildSchedulePresenter : MvpPresenter<MovingChildScheduleContract>() {

    val dataSource: MovingChildrenRemoteDataSource =
            RemoteServiceFactory.makeRemoteService(MovingChildrenRemoteDataSource::class.java)

    fun addRecord(childId: Long, newRoom: String, date: String) {
        // If no view state exists, the method returns before any request is sent.
        val view = viewState ?: return
        view.showProgress()

        dataSource
                .saveMovement(childId, newRoom, date)
                .enqueue(object : APICallBack<Any>(view) {
                    // Only success is overridden here; other outcomes are left to APICallBack's
                    // handling for the view.
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        view.hideProgress()
                        view.onRecordAdded()
                    }
                })
    }

    /**
     * Unlike addRecord, this method needs the existing record's id to target the edit.
     */
    fun editRecord(recordId: String, childId: Long, newRoom: String, date: String) {
        val view = viewState ?: return
        view.showProgress()

        dataSource
                .editMovement(recordId, childId, newRoom, date)
                .enqueue(object : APICallBack<Any>(view) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        view.hideProgress()
                        view.onRecordUpdated()
                    }
                })
    }
}
