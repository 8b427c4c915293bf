/*
 * Delivers the waiting-children list to the view: once APICallBack hands over a response, progress
 * is hidden and the body's data field is passed on.
 */
package link.admin_side.children.waiting.overview

import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

internal class WaitingOverviewCallback(private val contract: WaitingChildContract) : APICallBack<List<WaitingChildrenItems.WaitingChildItem>>(contract) {

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(call: Call<BaseResponse<List<WaitingChildrenItems.WaitingChildItem>>>, response: Response<BaseResponse<List<WaitingChildrenItems.WaitingChildItem>>>) {
        contract.hideProgress()
        // The view gets null, not an empty list, when the body or its data is missing.
        contract.showWaitingChildrenListSuccess(response.body()?.data)
    }
}
