/*
 * Loads one calendar event by id: shows progress, enqueues a Retrofit call built by
 * RemoteServiceFactory, and on success hides progress and sends the mapped events to the view
 * state. Since every call goes through viewState, results stay queued until a view attaches.
 */
package link.parent_side.calendar.view.calendar_events

import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.overview.data.CalendarEventsMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class CalendarEventsViewPresenter : MvpPresenter<CalendarEventsViewContract>() {
    fun getCalendarEvent(id: Long) {
        viewState.showProgress()
        val call = RemoteServiceFactory.makeRemoteService(
            CalendarRemoteDataSource::class.java
        )
            .getCalendarEvent(id)
        call.enqueue(object: APICallBack<CalendarData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<CalendarData>>,
                response: Response<BaseResponse<CalendarData>>
            ) {
                viewState.hideProgress()
                // A missing body or data reaches the mapper as null.
                viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
            }
        })
    }
}
