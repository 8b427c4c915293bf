/*
 * Progress is hidden first; only a data value of true counts as saved. Anything else, such as
 * false with no message, shows the server's message or the text "Error".
 */
package link.admin_side.staff.profile

import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

class UpdateProfileCallback(private val contract: ProfileManageContract) : APICallBack<Boolean>(contract) {
    override fun onSuccess(call: Call<BaseResponse<Boolean>>?, response: Response<BaseResponse<Boolean>>?) {
        contract.hideProgress()
        if (response?.body()?.data == true)
            contract.showSaveProfileResult()
        else
            contract.showError(response?.body()?.result?.message ?: "Error")
    }
}
