/*
 * Declares the Retrofit calls for the parent calendar. Each path is a query string resolved
 * against the client's base URL, and each returns a Call that the caller must execute or enqueue.
 * The reads fetch a month's events, one event, the groups, the labels and pending events. The
 * writes create, update or delete a pending event, with the request object as the body.
 */
package link.parent_side.calendar

import link.general.models.BaseResponse
import link.parent_side.calendar.overview.data.CalendarData
import link.parent_side.calendar.view.add_edit_calendar_event.data.AddUpdateCalendarPendingRequest
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The parent's calendar: the month's events, one event, and the events the parent has asked for
 * (pending until the setting approves them). month is "yyyy-MM".
 */
interface CalendarRemoteDataSource {
    /**
     * with[]=groups%2Clabels is a URL-encoded comma list naming groups and labels; month is added
     * as its own query parameter.
     */
    @GET("?option=com_sted_mobile&controller=calendar&with[]=groups%2Clabels")
    fun getEvents(@Query("month") month: String): Call<BaseResponse<CalendarData>>

    @GET("?option=com_sted_mobile&controller=calendar&task=get_event&with[]=groups%2Clabels")
    fun getCalendarEvent(@Query("id") id: Long): Call<BaseResponse<CalendarData>>

    @GET("?option=com_sted_mobile&controller=calendar&task=get_groups")
    fun getCalendarGroups(): Call<BaseResponse<CalendarGroupsData>>

    @GET("?option=com_sted_mobile&controller=calendar&task=get_labels")
    fun getCalendarLabel(): Call<BaseResponse<CalendarLabelData>>

    /**
     * Data is nullable here, unlike in the plain event calls.
     */
    @GET("?option=com_sted_mobile&controller=calendar&task=get_pending&with[]=groups%2Clabels")
    fun getPendingEvent(): Call<BaseResponse<CalendarData?>>

    @GET("?option=com_sted_mobile&controller=calendar&task=get_pending_event&with[]=groups%2Clabels")
    fun getPendingEventById(@Query("id") id: Long): Call<BaseResponse<CalendarData?>>

    @POST("?option=com_sted_mobile&controller=calendar&task=create_pending")
    fun addPendingEvent(@Body request: AddUpdateCalendarPendingRequest): Call<BaseResponse<Any>>

    /**
     * The id goes in the query string and the changed event goes in the body.
     */
    @POST("?option=com_sted_mobile&controller=calendar&task=update_pending")
    fun updatePendingEvent(@Query("id") id: Long, @Body request: AddUpdateCalendarPendingRequest): Call<BaseResponse<Any>>

    /**
     * Delete carries only the id, with no body.
     */
    @POST("?option=com_sted_mobile&controller=calendar&task=delete_pending")
    fun deletePendingEvent(@Query("id") id: Long): Call<BaseResponse<Any?>>
}
