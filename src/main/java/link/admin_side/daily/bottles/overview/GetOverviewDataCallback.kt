/*
 * Handles a successful overview response by hiding progress and then passing the body's data list
 * to the view; if the body is missing or has no data, the view receives null.
 */
package link.admin_side.daily.bottles.overview

import link.admin_side.daily.bottles.data.BottleItems
import link.general.models.BaseResponse
import link.general.network.APICallBack
import retrofit2.Call
import retrofit2.Response

class GetOverviewDataCallback(private val thisRun: BottlesOverviewContract) : APICallBack<List<BottleItems.BottleGeneral>>(thisRun) {

    override fun onSuccess(call: Call<BaseResponse<List<BottleItems.BottleGeneral>>>, response: Response<BaseResponse<List<BottleItems.BottleGeneral>>>) {
        thisRun.hideProgress()
        thisRun.onGotOverviewData(response.body()?.data)
    }
}
