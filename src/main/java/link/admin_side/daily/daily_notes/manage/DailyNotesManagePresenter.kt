/*
 * Loads pending notes and helpers for the manage screen, saves edited notes, and deletes a note
 * through a Retrofit-backed remote data source. Every request is queued asynchronously with an
 * APICallBack that receives the view state. On success, the callback hides progress where progress
 * was shown and passes the response data to the view. All view updates go through viewState, so
 * they are queued for replay when no view is attached.
 */
package link.admin_side.daily.daily_notes.manage

import link.admin_side.daily.daily_notes.DailyNotesRemoteDataSource
import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class DailyNotesManagePresenter : MvpPresenter<DailyNotesManageContract>() {
    /**
     * The remote service is built once for each presenter instance and reused by every request.
     */
    val dataSource = RemoteServiceFactory.makeRemoteService<DailyNotesRemoteDataSource>(isDebug = false)
    fun getNoteById(id: String?) {
        // Progress is shown before the request is queued. In the handlers shown, it is hidden only
        // when the request succeeds.
        viewState.showProgress()

        dataSource.getPendingNoteById(id = id)
            .enqueue(object : APICallBack<List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>>>, response: Response<BaseResponse<List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>>>?) {
                    viewState.hideProgress()
                    // This shadows the callback parameter with the parsed body. A null body gives
                    // null data, and showNotes then receives null.
                    val response = response?.body()
                    // The data is cast, not checked, to the list type. A null value passes through
                    // as null.
                    viewState.showNotes(response?.data as List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>?)
                }

            })
    }

    fun getHelpers() {
        viewState.showProgress()

        dataSource.getHelpers()
            .enqueue(object : APICallBack<LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>>>, response: Response<BaseResponse<LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>>?>) {
                    viewState.hideProgress()
                    val response = response?.body()
                    // The same null-through cast as for notes, keeping the map's key order.
                    viewState.showHelpers(response?.data as LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>?)
                }
            })
    }


    fun addDailyNote(notes: EditableNotes) {
        viewState.showProgress()
        dataSource.addPendingNote(notes).
            enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>?>) {
                    viewState.hideProgress()
                    // The save response body is not read. Success alone makes the view show its
                    // result.
                    viewState.showResult()
                }
            })
    }

    fun deleteItem(idNote: String) {
        // Unlike the other requests, this one shows no progress indicator.
        dataSource.deleteNote(id = idNote)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>?>) {
                }
            })
    }
}
