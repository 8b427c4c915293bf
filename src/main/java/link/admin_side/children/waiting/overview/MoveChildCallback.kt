/*
 * Turns the reply to a move-to-active request into view calls: progress is hidden first, then
 * success calls showMoveChildSuccess with no message, while failure passes the server message, or
 * empty text, to showError.
 */
package link.admin_side.children.waiting.overview

import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

internal class MoveChildCallback(private val contract: WaitingChildContract) : APICallBack<Any?>(contract) {

    override fun onSuccess(call: Call<BaseResponse<Any?>>, response: Response<BaseResponse<Any?>>) {
        contract.hideProgress()
        if (response.body()?.result?.success == true) {
            contract.showMoveChildSuccess()
        } else {
            contract.showError(response.body()?.result?.message.orEmpty())
        }
    }
}
