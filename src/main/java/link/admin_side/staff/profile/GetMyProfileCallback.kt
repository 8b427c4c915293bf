/*
 * On a successful profile request it hides progress, then hands the body's data to the view; a
 * missing body or data arrives as null.
 */
package link.admin_side.staff.profile

import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

class GetMyProfileCallback(private val contract: ProfileManageContract) : APICallBack<ProfileModel>(contract) {
    override fun onSuccess(call: Call<BaseResponse<ProfileModel>>?, response: Response<BaseResponse<ProfileModel>>?) {
        contract.hideProgress()
        contract.showMyProfile(response?.body()?.data)
    }
}
