/*
 * Loads the termly report list for the overview screen. It shows progress and sends the request
 * asynchronously. On success it hides progress and hands the mapped items to the view state, which
 * forwards them or queues them for a view that attaches later.
 */
package link.parent_side.termly_reports.overview

import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.termly_reports.TermlyReportsRemoteDataSource
import link.parent_side.termly_reports.overview.data.TermlyReportsOverviewData
import link.parent_side.termly_reports.overview.data.TermlyReportsOverviewMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class TermlyReportsOverviewPresenter : MvpPresenter<TermlyReportsOverviewContract>() {

    fun getTermlyReportsList() {
        viewState.showProgress()
        val restAPI = RemoteServiceFactory.makeRemoteService(TermlyReportsRemoteDataSource::class.java)
        restAPI.getTermlyReports().enqueue(object : APICallBack<TermlyReportsOverviewData>() {
            override fun onSuccess(call: Call<BaseResponse<TermlyReportsOverviewData>>, response: Response<BaseResponse<TermlyReportsOverviewData>>) {
                viewState.hideProgress()
                LogApp.debug("TermlyReportsOverviewPresenter", "res: ${response.body()}")
                // body() may be null, and the safe call then gives the mapper null data, which
                // transform() receives as is.
                viewState.showResult(TermlyReportsOverviewMapper(response.body()?.data).transform())
            }
        })
    }
}
