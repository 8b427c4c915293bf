/*
 * Fetches the risk list and deletes single risks through a Retrofit service made by
 * RemoteServiceFactory, reporting to the Moxy view state. Each request shows progress before it is
 * enqueued. Its success callback hides progress first and then pushes the outcome to the view.
 */
package link.admin_side.setting.risk_assessments.overview

import android.util.Log

import link.admin_side.setting.risk_assessments.RiskAssessmentsRemoteDataSource
import link.admin_side.setting.risk_assessments.data.RiskData
import link.admin_side.setting.risk_assessments.data.RiskItem
import link.admin_side.setting.risk_assessments.data.RisksData
import link.admin_side.setting.risk_assessments.data.RisksMapper
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class RisksOverviewPresenter: MvpPresenter<RisksOverviewContract>() {

    var activityName: String? = null

    fun getRisksList() {
        // A new service instance is built on every call, and none is kept on the presenter.
        val api = RemoteServiceFactory.makeRemoteService(RiskAssessmentsRemoteDataSource::class.java)
        viewState.showProgress()
        // Given the viewState, as in deleteRisk, the callback also hides the progress shown above
        // when the call fails.
        api.getRisks("users").enqueue(object : APICallBack<RisksData>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<RisksData>>, response: Response<BaseResponse<RisksData>>) {
                viewState.hideProgress()
                Log.d("RiskOverviewActivity", "getRisksList() " + response.body())
                // response.body()?.data gives null when there is no body or no data, and that null
                // is passed to RisksMapper as it is.
                val list: List<RiskItem> = RisksMapper(response.body()?.data).map()
                viewState.showResult(list)
            }
        })
    }

    fun deleteRisk(id: Long) {
        viewState.showProgress()

        val call: Call<BaseResponse<RiskData>> = RemoteServiceFactory.makeRemoteService(RiskAssessmentsRemoteDataSource::class.java).deleteRisk(id)

        // Passing viewState here, as in getRisksList, hands the callback the view for its own
        // use.
        call.enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>>,
                                   response: Response<BaseResponse<RiskData>>) {
                viewState.hideProgress()
                // The id is the deleteRisk argument captured by the callback, not a value from the
                // response, so the view learns which risk to remove whatever the body holds.
                viewState.showDeleteResult(id)
            }
        })
    }
}
