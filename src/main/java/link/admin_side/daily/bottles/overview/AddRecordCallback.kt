/*
 * Handles a successful add-bottle response by hiding the progress indicator and then telling the
 * view the record was added; the response body is ignored.
 */
package link.admin_side.daily.bottles.overview

import link.general.models.BaseResponse
import link.general.network.APICallBack
import retrofit2.Call
import retrofit2.Response

class AddRecordCallback(private val thisRun: BottlesOverviewContract) : APICallBack<Any>(thisRun) {

    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
        thisRun.hideProgress()
        thisRun.onRecordAdded()
    }
}
