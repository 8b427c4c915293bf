/*
 * Declares the Retrofit calls for toileting records: a children overview, month and day calendars,
 * adding and deleting records, and editing notes. Methods with Parent in the name use the
 * com_sted_parent_mobile component and the rest use com_sted_mobile. Every call is a POST. Its
 * arguments travel as query parameters, except for one addRecord overload that sends a body.
 */
package link.admin_side.daily.nappies

import link.admin_side.daily.nappies.data.EditableToiletMovement
import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface ToiletingRemoteDataSource {
    @POST("?option=com_sted_mobile&controller=nappies&task=main")
    fun getOverviewData(): Call<BaseResponse<List<NappyChildrenItems.NappyChildrenItem>>>

    /**
     * Parent calendars return the whole NappyCalendarItems, while the staff variants return only
     * its nested NappyCalendar.
     */
    @POST("?option=com_sted_parent_mobile&controller=nappies&task=calendar")
    fun getParentMonthData(
        @Query("child_id") childId: Long,
        @Query("month") month: Int,
        @Query("year") year: Int,
    ): Call<BaseResponse<NappyCalendarItems>>

    @POST("?option=com_sted_mobile&controller=nappies&task=calendar")
    fun getMonthData(
        @Query("child_id") childId: Long,
        @Query("month") month: Int,
        @Query("year") year: Int,
    ): Call<BaseResponse<NappyCalendarItems.NappyCalendar>>

    /**
     * Sends the same URL and parameters as getParentMonthData, so the server receives identical
     * requests for both.
     */
    @POST("?option=com_sted_parent_mobile&controller=nappies&task=calendar")
    fun getParentDayData(
        @Query("child_id") childId: Long,
        @Query("month") month: Int,
        @Query("year") year: Int,
    ): Call<BaseResponse<NappyCalendarItems>>

    /**
     * Sends the same URL and parameters as getMonthData; only the name differs.
     */
    @POST("?option=com_sted_mobile&controller=nappies&task=calendar")
    fun getDayData(
        @Query("child_id") childId: Long,
        @Query("month") month: Int,
        @Query("year") year: Int,
    ): Call<BaseResponse<NappyCalendarItems.NappyCalendar>>

    /**
     * Retrofit leaves out a query parameter whose value is null, so type, date, time or note can
     * be omitted from the request.
     */
    @POST("?option=com_sted_parent_mobile&controller=nappies&task=ajax_add")
    fun addParentRecord(
        @Query("child_id") childId: Long,
        @Query("type") type: String?,
        @Query("date") date: String?,
        @Query("time") time: String?,
        @Query("note") note: String?,
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=nappies&task=ajax_add")
    fun addRecord(
        @Query("child_id") childId: Long,
        @Query("type") type: String?,
        @Query("date") date: String?,
        @Query("time") time: String?,
        @Query("note") note: String?,
    ): Call<BaseResponse<Any>>

    /**
     * Hits the same endpoint as the query-based addRecord, but the record travels serialized in
     * the request body.
     */
    @POST("?option=com_sted_mobile&controller=nappies&task=ajax_add")
    fun addRecord(@Body toileting: EditableToiletMovement): Call<BaseResponse<Any>>

    /**
     * id names the record to delete; child_id, type, date and time are sent along with it.
     */
    @POST("?option=com_sted_mobile&controller=nappies&task=ajax_delete")
    fun deleteRecord(
        @Query("child_id") childId: Long,
        @Query("id") id: Long,
        @Query("type") type: String?,
        @Query("date") date: String?,
        @Query("time") time: String?,
    ): Call<BaseResponse<Any>>

    /**
     * The query key here is nappyId, unlike the plain id key that deleteRecord uses.
     */
    @POST("?option=com_sted_mobile&controller=nappies&task=update_note")
    fun editNote(@Query("nappyId") nappyId: Long, @Query("note") note: String?): Call<BaseResponse<Any>>

    @POST("?option=com_sted_parent_mobile&controller=nappies&task=update_note")
    fun editParentNote(@Query("nappyId") nappyId: Long, @Query("note") note: String?): Call<BaseResponse<Any>>
}
