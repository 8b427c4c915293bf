/*
 * Declares the Retrofit calls for risk assessments, and each one returns an unstarted Call of
 * BaseResponse, so the caller decides when to run it. All requests hit the same query-string
 * endpoint and pick the action by the task parameter, and the list call sends no task. The with[]
 * value names related data to include in the reply.
 */
package link.admin_side.setting.risk_assessments

import link.admin_side.setting.risk_assessments.data.AdminsResponseData
import link.admin_side.setting.risk_assessments.data.RiskData
import link.admin_side.setting.risk_assessments.data.RiskToSave
import link.admin_side.setting.risk_assessments.data.RisksData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RiskAssessmentsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=risk_assessments")
    fun getRisks(@Query("with[]") value: String): Call<BaseResponse<RisksData>>

    @GET("?option=com_sted_mobile&controller=risk_assessments&task=get_risk_assessment")
    fun getRisk(@Query("id") id: Long, @Query("with[]") value: String): Call<BaseResponse<RiskData>>

    @POST("?option=com_sted_mobile&controller=risk_assessments&task=delete_risk_assessment")
    fun deleteRisk(@Query("id") id: Long): Call<BaseResponse<RiskData>>

    /**
     * Create and update send the same RiskToSave body and differ only by task.
     */
    @POST("?option=com_sted_mobile&controller=risk_assessments&task=create_risk_assessment")
    fun createRisk(@Body body: RiskToSave): Call<BaseResponse<RiskData>>

    @POST("?option=com_sted_mobile&controller=risk_assessments&task=update_risk_assessment")
    fun updateRisk(@Body body: RiskToSave): Call<BaseResponse<RiskData>>

    /**
     * The with[] value is fixed in the URL here, asking for users, and the call is sent as POST.
     */
    @POST("?option=com_sted_mobile&controller=risk_assessments&task=get_datasets&with[]=users")
    fun getAdmins(): Call<BaseResponse<AdminsResponseData>>

    /**
     * Sends a candidate title to the server, and the answer comes back as a BaseResponse of
     * RiskData.
     */
    @GET("?option=com_sted_mobile&controller=risk_assessments&task=is_title_not_using")
    fun isTitleValid(@Query("title") title: String): Call<BaseResponse<RiskData>>
}
