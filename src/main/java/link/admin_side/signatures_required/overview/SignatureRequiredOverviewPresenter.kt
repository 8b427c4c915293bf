/*
 * Fetches the missing-signature data from the remote service and sends it to the screen as a list
 * of rooms. Progress is shown before the request is queued and hidden in onSuccess. Other outcomes
 * are left to APICallBack, which is given the view state.
 */
package link.admin_side.signatures_required.overview

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.overview.data.SignatureRequiredOverviewMapper
import link.admin_side.signatures_required.overview.data.SignaturesRequiredOverviewData
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class SignatureRequiredOverviewPresenter : MvpPresenter<SignatureRequiredOverviewContract>() {

    /*
    * Loads all signatures that are missing from parents and shows them grouped by room
    * */
    fun getRequiredSignaturesList(){
        // Goes through viewState, so the progress call is queued even when no screen is attached.
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService<SignaturesRequiredRemoteDataSource>(isDebug = false)
                .getSignatures()
                .enqueue(object : APICallBack<SignaturesRequiredOverviewData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<SignaturesRequiredOverviewData>>, response: Response<BaseResponse<SignaturesRequiredOverviewData>>) {
                        viewState.hideProgress()
                        LogApp.debug("SignaturesRequiredOverviewPresenter", "res: ${response.body()}")
                        // A missing body gives the mapper null data; whatever transform returns
                        // goes straight to showResult.
                        viewState.showResult(SignatureRequiredOverviewMapper(response.body()?.data).transform())
                    }
                })
    }

}
