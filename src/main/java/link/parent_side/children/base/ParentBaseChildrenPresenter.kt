/*
 * Loads one child, or the list of children and rooms, from the remote service and hands the
 * results to the view. Each request shows progress first, then enqueues an asynchronous Retrofit
 * call. Its success handler hides progress, logs the body and passes the unwrapped data to the
 * view state.
 */
package link.parent_side.children.base

import link.general.LogApp
import link.general.models.BaseChild
import link.general.models.BaseChildResponse
import link.general.models.BaseResponse
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.children.base.data.BaseChildrenResponse
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

@InjectViewState
class ParentBaseChildrenPresenter : MvpPresenter<ParentBaseChildrenContract>() {

    /**
     * childId is sent as the id query parameter of the get_child request.
     */
    fun getChild(childId: Long) {
        // Progress is shown before the request. Only onSuccess is overridden here, so hiding
        // progress on other outcomes is left to APICallBack, which also receives the viewState.
        viewState.showProgress()

        val call = RemoteServiceFactory
                .makeRemoteService<ParentBaseDailyRemoteDataSource>(ParentBaseDailyRemoteDataSource::class.java)
                .getChild(childId)
        call.enqueue(object : APICallBack<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>(viewState) {
            override fun onSuccess(
                    call: Call<BaseResponse<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>>,
                    response: Response<BaseResponse<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>>
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.getSimpleName(), "res: " + response.body())
                // Unwraps body, then data, then child. If the body or its data is null, the view
                // receives null rather than an error.
                viewState.onGotChild(response.body()?.run {
                    this@run.data?.run {
                        this.child
                    }
                })
            }
        })
    }

    /**
     * Same pattern as getChild, but the success result carries two lists instead of one child.
     */
    fun getChildren() {
        viewState.showProgress()

        val call = RemoteServiceFactory
                .makeRemoteService<ParentBaseDailyRemoteDataSource>(ParentBaseDailyRemoteDataSource::class.java)
                .getChildren()
        call.enqueue(object : APICallBack<BaseChildrenResponse>(viewState) {
            override fun onSuccess(
                    call: Call<BaseResponse<BaseChildrenResponse>>,
                    response: Response<BaseResponse<BaseChildrenResponse>>
            ) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // Both lists are read from the same body, and each one is null when the body or
                // its data field is null.
                viewState.onGotChildren(response.body()?.data?.children
                        , response.body()?.data?.rooms)
            }
        })
    }
}
