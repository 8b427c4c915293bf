/*
 * Declares the Retrofit endpoints for bottle-feeding records on a parent-side component and an
 * admin-side component. Every method POSTs to the base URL with a fixed query string that selects
 * the task, and its arguments become extra query parameters, except in the body-based addBottle
 * overload. Each returns an unstarted Call, which the caller must execute or enqueue before
 * unwrapping the BaseResponse.
 */
package link.admin_side.daily.bottles

import link.admin_side.daily.bottles.data.BottleItems
import link.admin_side.daily.bottles.data.BottleToSave
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.models.BaseResponse
import link.parent_side.children.bottles.data.BottlesParentCalendarData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface BottlesRemoteDataSource {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null time, size, date or
     * note is not sent at all.
     */
    @POST("?option=com_sted_parent_mobile&controller=bottles&task=add_bottle")
    fun addParentBottle(@Query("child_id") id: Long,
                      @Query("time") time: String?,
                      @Query("size") size: String?,
                      @Query("date") date: String?,
                      @Query("note") note: String?): Call<BaseResponse<Any>>

    @POST("?option=com_sted_parent_mobile&controller=bottles&task=update_note")
    fun editParentNote(@Query("bottleId") id: Long, @Query("note") note: String?): Call<BaseResponse<Any>>

    @POST("?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data")
    fun getParentDayData(
        @Query("child_id") id: Long,
        @Query("month") month: Int,
        @Query("year") year: Int
    ): Call<BaseResponse<BottlesParentCalendarData.BottlesCalendar>>

    /**
     * Sends exactly the same task and parameters as getParentDayData, so both return the same
     * calendar.
     */
    @POST("?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data")
    fun getParentMonthData(
        @Query("child_id") id: Long,
        @Query("month") month: Int,
        @Query("year") year: Int
    ): Call<BaseResponse<BottlesParentCalendarData.BottlesCalendar>>

    @POST("?option=com_sted_mobile&controller=bottles&task=main")
    fun getOverviewData(): Call<BaseResponse<List<BottleItems.BottleGeneral>>>

    /**
     * The admin side sends the amount as drunk, whereas addParentBottle names it size.
     */
    @POST("?option=com_sted_mobile&controller=bottles&task=bottles_add")
    fun addBottle(
        @Query("child_id") id: Long,
        @Query("time") time: String?,
        @Query("drunk") value: String?,
        @Query("date") date: String?,
        @Query("note") note : String?
    ): Call<BaseResponse<Any>>

    /**
     * Same task as the overload above, but the BottleToSave is serialized into the request body by
     * the configured converter.
     */
    @POST("?option=com_sted_mobile&controller=bottles&task=bottles_add")
    fun addBottle(@Body body: BottleToSave): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=bottles&task=update_note")
    fun editNote(@Query("bottleId") id: Long, @Query("note") note: String?): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=bottles&task=delete")
    fun deleteRecord(
        @Query("child_id") id: Long,
        @Query("time") time: String,
        @Query("drunk") value: String,
        @Query("date") date: String
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=bottles&task=get_calendar")
    fun getMonthData(
        @Query("child_id") id: Long,
        @Query("month") month: Int,
        @Query("year") year: Int
    ): Call<BaseResponse<BottlesCalendarObject.BottlesCalendar>>
}
