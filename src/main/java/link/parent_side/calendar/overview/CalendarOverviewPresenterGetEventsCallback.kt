/*
 * Handles a successful month fetch: it hides progress, maps the response data into the event list
 * and passes that list to showResult; a missing body hands the mapper null.
 */
package link.parent_side.calendar.overview

import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.ui.interfaces.BaseContract
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.overview.data.CalendarEventsMapper

import retrofit2.Call
import retrofit2.Response

class CalendarOverviewPresenterGetEventsCallback(
  private var presenter: CalendarOverviewPresenter, contract: CalendarOverviewContract
) : APICallBack<CalendarData>(contract as BaseContract) {
    override fun onSuccess(call: Call<BaseResponse<CalendarData>>, response: Response<BaseResponse<CalendarData>>) {
        presenter.viewState.hideProgress()

        val result = CalendarEventsMapper(response.body()?.data).transform()
        presenter.viewState.showResult(result)
    }
}
