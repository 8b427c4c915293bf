/*
 * Declares the Retrofit calls for sleep records; each is a POST to index.php, with option,
 * controller and task given in the query string of the path.
 */
package link.admin_side.daily.sleeping

import link.admin_side.daily.sleeping.data.SleepToSave
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingModels
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SleepingRemoteDataSource {

    /**
     * Only this call sends a JSON body, through the Gson converter, instead of form fields.
     */
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=add_time_child")
    fun addSleep(@Body toSave: SleepToSave): Call<BaseResponse<SleepingCalendar>>

    /**
     * The id field is named "sleepsId" here but "sleep_id" in deleteSleep.
     */
    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=update_note")
    fun editNotesAdmin(@Field("sleepsId") sleepId: Long, @Field("note") note: String): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=delete")
    fun deleteSleep(@Field("sleep_id") sleepId: Long): Call<BaseResponse<Any>>

    /**
     * Posted with no body.
     */
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=main")
    fun getSleepOverview(): Call<BaseResponse<SleepingModels>>

    /**
     * Same fields as the admin calendar below; only the option parameter differs, picking the
     * parent component.
     */
    @FormUrlEncoded
    @POST("/index.php?option=com_sted_parent_mobile&controller=sleeps&task=get_calendar")
    fun getSleepCalendarParent(
        @Field("child_id") id: Long,
        @Field("month") month: Int,
        @Field("year") year: Int): Call<BaseResponse<SleepingCalendar>>

    @FormUrlEncoded
    @POST("/index.php?option=com_sted_mobile&controller=sleeps&task=get_calendar")
    fun getSleepCalendarAdmin(
        @Field("child_id") id: Long,
        @Field("month") month: Int,
        @Field("year") year: Int): Call<BaseResponse<SleepingCalendar>>

}
