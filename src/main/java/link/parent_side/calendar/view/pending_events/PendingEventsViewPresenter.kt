/*
 * Loads, fetches by id and deletes pending calendar events through CalendarRemoteDataSource, and
 * pushes the results to the view state. Each network method shows progress first and hides it in
 * onSuccess. The callbacks receive the view state through APICallBack. Events are mapped by
 * CalendarEventsMapper, and every list result goes to showResult, which replaces the whole list.
 * getPendingEventFromJson instead parses a JSON string right away and returns the list to the
 * caller.
 */
package link.parent_side.calendar.view.pending_events

import com.google.gson.Gson

import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.overview.data.CalendarEventsMapper
import link.parent_side.calendar.overview.data.CalendarResponse
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class PendingEventsViewPresenter : MvpPresenter<PendingEventsViewContract>() {

    fun getPendingEvent() {
        viewState.showProgress()
        val pendingEvent = RemoteServiceFactory.makeRemoteService(CalendarRemoteDataSource::class.java).getPendingEvent()
        pendingEvent.enqueue(object : APICallBack<CalendarData?>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<CalendarData?>>, response: Response<BaseResponse<CalendarData?>>) {
                viewState.hideProgress()
                // A null body or null data is passed to the mapper as is, and the view shows an
                // empty list as no events.
                viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
            }
        })
    }

    /**
     * On success the view is told through pendingEventDeleted, which the fragment uses to reload
     * the pending list.
     */
    fun deletePendingEvent(eventId: Long) {
        viewState.showProgress()
        val pendingEvent = RemoteServiceFactory.makeRemoteService(CalendarRemoteDataSource::class.java).deletePendingEvent(eventId)
        pendingEvent.enqueue(object : APICallBack<Any?>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any?>>, response: Response<BaseResponse<Any?>>) {
                viewState.hideProgress()
                viewState.pendingEventDeleted()
            }
        })
    }

    /**
     * Fetches a single event by id but delivers it through the same showResult, so it replaces the
     * whole displayed list.
     */
    fun getPendingEvent(id: Long) {
        viewState.showProgress()
        RemoteServiceFactory.makeRemoteService(CalendarRemoteDataSource::class.java).getPendingEventById(id)
            .enqueue(object : APICallBack<CalendarData?>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<CalendarData?>>, response: Response<BaseResponse<CalendarData?>>) {
                    viewState.hideProgress()
                    viewState.showResult(CalendarEventsMapper(response.body()?.data).transform())
                }
            })
    }

    /**
     * Runs synchronously and returns the list rather than using the view state. Null input or a
     * response whose data is null both trigger showError("No data").
     */
    fun getPendingEventFromJson(responseData: String?): List<PSCalendarEvent> {
        // The empty list is what the caller gets back on either error branch.
        var events: List<PSCalendarEvent> = ArrayList()
            if (responseData == null) {
                viewState.showError("No data")
            } else {
                val res = Gson().fromJson(responseData, CalendarResponse::class.java)
                if (res.data == null) viewState.showError("No data")
                else events = CalendarEventsMapper(res.data).transform()
            }
        return events
    }

}
