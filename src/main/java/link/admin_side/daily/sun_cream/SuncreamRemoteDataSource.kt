/*
 * Declares the Retrofit endpoints for sun cream: one child's day or month, overview data, and
 * adding, deleting or re-noting a record. Each request goes to the same base path with the same
 * option and controller query values. All but the overview call choose the server action through a
 * task value. Each method returns a Call that does nothing until the caller executes or enqueues
 * it.
 */
package link.admin_side.daily.sun_cream

import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
import link.admin_side.daily.sun_cream.data.SuncreamRecord
import link.admin_side.daily.sun_cream.overview.data.SuncreamOverviewData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface SuncreamRemoteDataSource {

    /**
     * The with[] values ask the server to include the related child, room and user data in the
     * reply.
     */
    @GET("?option=com_sted_mobile&controller=sun_cream&task=get_day&with[]=child&with[]=child.room&with[]=users")
    fun getByDate(@Query("child_id") childId: Long,
                  @Query("date") date: String): Call<BaseResponse<SuncreamCalendarData>>

    @GET("?option=com_sted_mobile&controller=sun_cream&task=get_month&with[]=month&with[]=child&with[]=room")
    fun getByMonthYear(@Query("child_id") childId: Long,
                       @Query("month") month: Int,
                       @Query("year") year: Int): Call<BaseResponse<SuncreamCalendarData>>

    @GET("?option=com_sted_mobile&controller=sun_cream&with[]=rooms&with[]=users")
    fun getOverviewData(): Call<BaseResponse<SuncreamOverviewData>>

    /**
     * The record is sent as the request body by the configured converter, and the reply is read as
     * SuncreamAddResponseData.
     */
    @POST("?option=com_sted_mobile&controller=sun_cream&task=add_record&return_data=true")
    fun addRecord(@Body body: SuncreamRecord): Call<BaseResponse<SuncreamAddResponseData>>

    /**
     * Retrofit requires FormUrlEncoded for Field parameters. The reply body is typed Any, so no
     * model is bound to its data.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=sun_cream&task=delete_record")
    fun deleteRecord(@Field("id") recordId: Long): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=sun_cream&task=edit_record_note")
    fun editRecordNote(@Field("id") recordId: Long,
                       @Field("note") note: String): Call<BaseResponse<Any>>

}
