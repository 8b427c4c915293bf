/*
 * Declares the Retrofit calls for a child attendance register: today's and full register lists,
 * one child's month or year, setting, importing and clearing a day, confirming a week and deleting
 * a month. Every path targets the same server entry point and picks the action through the task
 * query value. Repeated with[] entries ask the server to include related records such as rooms,
 * child and child.room. Each method only builds a Call; nothing is sent until the caller executes
 * or enqueues it.
 */
package link.admin_side.register

import link.admin_side.register.overview.data.RegisterOverviewResponse
import link.admin_side.register.regmonth.attendance.data.RegisterDayToSave
import link.admin_side.register.regmonth.attendance.data.RegisterMonth
import link.admin_side.register.regmonth.attendance.data.RegisterResponse
import link.admin_side.register.regmonth.month_list.data.RegisterYearResponse
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Apart from setDayRegisterData, which sends a RegisterDayToSave as the request body, all values
 * travel as query parameters, even on the POST calls. For example, clearing a day for child 12
 * puts child_id=12 and the date string in the URL. Responses share the BaseResponse wrapper, and
 * getYear and deleteMonthRegister both return the year shape.
 */
interface RegisterRemoteDataSource {
    // Get list of today's children registrations
    @GET("?option=com_sted_mobile&controller=child_register&task=today&with[]=rooms")
    fun getTodaysRegisterList(): Call<BaseResponse<RegisterOverviewResponse>>

    // Get list of children registrations
    @GET("?option=com_sted_mobile&controller=child_register&with[]=rooms")
    fun getRegisterList(): Call<BaseResponse<RegisterOverviewResponse>>

    // Get register by month
    @GET("?option=com_sted_mobile&controller=child_register&task=get_month&with[]=month&with[]=child&with[]=child.room")
    fun getMonthRegister(@Query("child_id") childId: Long,
                         @Query("month") month: Int, @Query("year") year: Int
    ): Call<BaseResponse<RegisterMonth>>

    // Get register by year
    @GET("?option=com_sted_mobile&controller=child_register&task=get_year&with[]=child&with[]=child.room")
    fun getYear(@Query("child_id") id: Long, @Query("year") year: Int): Call<BaseResponse<RegisterYearResponse>>

    // Setup register day
    @POST("?option=com_sted_mobile&controller=child_register&task=set_day")
    fun setDayRegisterData(@Body body: RegisterDayToSave): Call<BaseResponse<RegisterResponse>>

    // Import register day
    @GET("?option=com_sted_mobile&controller=child_register&task=import_sessions")
    fun importSession(@Query("child_id") childId: Long,
                      @Query("date") date: String): Call<BaseResponse<RegisterResponse>>

    // Clear register day
    @POST("?option=com_sted_mobile&controller=child_register&task=clear_day")
    fun clearDayRegisterData(@Query("child_id") childId: Long,
                             @Query("date") date: String): Call<BaseResponse<RegisterResponse>>

    // Confirm week hours.
    @POST("?option=com_sted_mobile&controller=child_register&task=confirm_week")
    fun confirmWeekHours(@Query("child_id") childId: Long,
                         @Query("month") month: Int, @Query("year") year: Int,
                         @Query("week") weekNumber: Int): Call<BaseResponse<RegisterResponse>>

    // Delete month register
    @POST("?option=com_sted_mobile&controller=child_register&task=delete_month")
    fun deleteMonthRegister(@Query("child_id") id: Long,
                            @Query("month") month: Int, @Query("year") year: Int
    ): Call<BaseResponse<RegisterYearResponse>>
}
