/*
 * Declares the Retrofit endpoints for visitors, regular visitors and the admin list, all POSTed to
 * one relative path and told apart by the option, controller and task query parameters. Each
 * method returns an unexecuted Call wrapping BaseResponse, so the caller decides whether to run it
 * synchronously or enqueue it, and then unwraps the payload. Most form values travel in the URL
 * query string; only image and signature data go in the form-encoded body.
 */
package link.admin_side.setting.visitors

import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.setting.visitors.visitor.data.Visitors
import link.admin_side.staff.administartors.Admins
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Query

interface VisitorsRemoteDataSource {

    /**
     * limitstart is fixed at 0, and the list is narrowed by the month and year passed in.
     */
    @POST("?option=com_sted_mobile&controller=visitors&task=main&limitstart=0")
    fun getVisitors(@Query("month") month: Int, @Query("year") year: Int): Call<BaseResponse<List<Visitors.Visitor>>>

    /**
     * The payload type is left open as Any, so callers work with the BaseResponse wrapper itself.
     */
    @POST("?option=com_sted_mobile&controller=visitors&task=delete_visitor")
    fun deleteVisitor(@Query("id") id: String): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=visitors&task=delete_regular")
    fun deleteRegularVisitor(@Query("id") id: String): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=visitors")
    fun addRegularVisitor(@Query("task") task: String,
                          @Query("form[id]") id: String?,
                          @Query("form[first_name]") firstName: String,
                          @Query("form[last_name]") lastName: String,
                          @Query("form[company]") company: String,
                          @Query("form[car_reg]") carReg: String?,
                          @Query("form[reason]") reason: String,
                          @Query("form[visiting]") who: String?,
                          @Query("form[id_checked_by]") checker: String,
                          @Query("form[additional_info]") additionalInfo: String?,
                          @Field("form[tempFile]") imgBase64: String?): Call<BaseResponse<Any>>

    /**
     * Both signature canvases go in the body as fields, while sig_clear and sig_out_clear are
     * query values that disappear when null, as do a null time_out, car_reg or photo_path.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=visitors")
    fun addVisitor(@Query("task") task: String,
                          @Query("form[id]") id: String?,
                          @Query("form[first_name]") firstName: String,
                          @Query("form[last_name]") lastName: String,
                          @Query("form[company]") company: String,
                          @Query("form[car_reg]") carReg: String?,
                          @Query("form[reason]") reason: String,
                          @Query("form[visiting]") who: String,
                          @Query("form[id_checked_by]") checker: String,
                          @Query("form[date]") date: String,
                          @Query("form[time_in]") timeArrived: String,
                          @Query("form[time_out]") timeDeparted: String?,
                          @Query("form[additional_info]") additionalInfo: String?,
                          @Query("form[photo_path]") path: String?,
                          @Field("ctlSignature_data_canvas") signatureIn: String,
                          @Query("sig_clear") clearSignatureIn: String?,
                          @Field("ctlSignature_data2_canvas") signatureOut: String?,
                          @Query("sig_out_clear") clearSignatureOut: String?): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=visitors&task=regulars")
    fun getRegularVisitors(): Call<BaseResponse<List<RegularVisitors.Visitor>>>

    /**
     * Same task as the overload above; that one sends no month or year at all.
     */
    @POST("?option=com_sted_mobile&controller=visitors&task=regulars")
    fun getRegularVisitors(@Query("month") month: Int, @Query("year") year: Int): Call<BaseResponse<List<RegularVisitors.Visitor>>>

    /**
     * Served by the admin controller rather than the visitors one, although it is declared on this
     * interface.
     */
    @POST("?option=com_sted_mobile&controller=admin&task=listSted")
    fun getAdmins(): Call<BaseResponse<List<Admins.Administrator>>>

}
