/*
 * Describes the temperature-record endpoints as a Retrofit interface. Each method builds a Call on
 * fixed query parameters that select the server controller and task, then adds its own arguments
 * as query or form fields. Nothing is sent until a caller executes or enqueues the returned Call,
 * and every response comes wrapped in BaseResponse.
 */
package link.admin_side.medical.temperature

import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureCalendarData
import link.admin_side.medical.temperature.overview.data.TemperatureOverviewData
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TemperatureRemoteDataSource {
    /**
     * The repeated with[] entries stay in the URL as written, and Retrofit adds person_id,
     * person_type and date to them.
     */
    @GET("?option=com_sted_mobile&controller=child_temperatures&task=get_day&with[]=child&with[]=child.room&with[]=user")
    fun getByDate(
            @Query("person_id") personId: Long,
            @Query("person_type") personType: String,
            @Query("date") date: String
    ): Call<BaseResponse<TemperatureCalendarData>>

    /**
     * Returns the same data type as getByDate, so day and month results go through one model;
     * month and year are sent as plain integers.
     */
    @GET("?option=com_sted_mobile&controller=child_temperatures&task=get_month&with[]=month&with[]=child&with[]=user&with[]=user.room")
    fun getByMonthYear(
            @Query("person_id") personId: Long,
            @Query("person_type") personType: String,
            @Query("month") month: Int,
            @Query("year") year: Int
    ): Call<BaseResponse<TemperatureCalendarData>>

    @GET("?option=com_sted_mobile&controller=child_temperatures&with[]=rooms")
    fun getOverviewData(): Call<BaseResponse<TemperatureOverviewData>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=child_temperatures&task=delete_record")
    fun deleteRecord(
            @Field("id") recordId: Long
    ): Call<BaseResponse<Any>>

    /**
     * Form keys are sent exactly as written here, in camel case, unlike the underscored query keys
     * of the GET calls.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=child_temperatures&task=add_record&return_data=true")
    fun addRecord(
            @Field("personId") personId: Long,
            @Field("personType") personType: String,
            @Field("temperature") temperature: Float,
            @Field("datetime") time: String,
            @Field("note") note: String
    ): Call<BaseResponse<TemperatureAddResponseData>>

    /**
     * Sends only the id and the new note, and the response reuses the add-record data type.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=child_temperatures&task=edit_record_note")
    fun editRecordNote(
            @Field("id") recordId: Long,
            @Field("note") note: String
    ): Call<BaseResponse<TemperatureAddResponseData>>
}
