/*
 * Turns the server's reply to a delete request into view calls: progress is hidden first, then the
 * result message goes to showDeleteChildSuccess or showError.
 */
package link.admin_side.children.waiting.overview

import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

internal class DeleteItemCallback(private val contract: WaitingChildContract) : APICallBack<Any?>(contract) {

    override fun onSuccess(call: Call<BaseResponse<Any?>>, response: Response<BaseResponse<Any?>>) {
        contract.hideProgress()
        // Only an explicit true passes; a null body, result or flag falls to the error branch with
        // empty text.
        if (response.body()?.result?.success == true) {
            // A successful delete is reported through showDeleteChildSuccess.
            contract.showDeleteChildSuccess(response.body()?.result?.message.orEmpty())
        } else {
            contract.showError(response.body()?.result?.message.orEmpty())
        }
    }
}
