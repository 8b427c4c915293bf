/*
 * Fetches the general signature forms from the remote service and hands them to the view. A
 * progress indicator is shown before the request and hidden on both success and failure. Results
 * and errors go through the Moxy view state.
 */
package link.parent_side.general_signatures.overview

import android.util.Log
import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

@InjectViewState
class ParentGeneralSignaturesOverviewPresenter : MvpPresenter<ParentGeneralSignaturesOverviewContract>() {

    var fragmentName = "ParentGeneralSignaturesOverviewFragment"

    fun getChildrenList() {
        viewState.run {
            // A new service is built on every call, with `isDebug` false.
            RemoteServiceFactory.makeRemoteService<GeneralSignatureRemoteDataSource>(isDebug = false)
                    .run {
                        showProgress()
                        getGeneralSignatureForms().enqueue(object : APICallBack<GeneralSignaturesResponse>(viewState) {
                            override fun onResponse(call: Call<BaseResponse<GeneralSignaturesResponse>>,
                                                    response: Response<BaseResponse<GeneralSignaturesResponse>>) {
                                // Progress is hidden first so the indicator clears whatever the
                                // response holds.
                                hideProgress()
                                Log.d("GeneralSignOverview", "getGeneralSignaturesList() ${response.body()}")
                                // Retrofit also calls `onResponse` for HTTP error statuses, where
                                // `body()` is null. The view then gets null and shows the empty
                                // state with the picker hidden.
                                viewState.showChildrenListResult(response.body()?.data)
                            }

                            override fun onFailure(call: Call<BaseResponse<GeneralSignaturesResponse>>, t: Throwable) {
                                hideProgress()
                                // The user sees a fixed message; the throwable's message is only
                                // logged, tagged with `fragmentName`.
                                showError("Something went wrong")
                                LogApp.debug("error", "$fragmentName, t:${t.message}")
                            }
                        })
                    }
        }
    }
}
