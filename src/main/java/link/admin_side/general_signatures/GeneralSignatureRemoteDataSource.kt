/*
 * Retrofit endpoints for general signatures. All of them use the same option and controller and
 * are told apart by the task parameter. Their relative URLs start with a query string, so they
 * resolve against the service's base URL. Every call is wrapped in BaseResponse and does nothing
 * until it is executed or enqueued.
 */
package link.admin_side.general_signatures

import link.admin_side.general_signatures.manage.data.ParentsResponse
import link.admin_side.general_signatures.manage.data.SignatureToSave
import link.admin_side.general_signatures.overview.data.GeneralSignatureToDelete
import link.admin_side.general_signatures.overview.data.GeneralSignaturesResponse
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.admin_side.general_signatures.view.data.SignatureToSign
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * General signature forms and templates; both sides use it. "%2C" is an encoded comma, so
 * with[] asks for several relations together.
 */
interface GeneralSignatureRemoteDataSource {
    /**
     * This endpoint has no task parameter, and the list comes with its children, rooms and
     * signatures.
     */
    @GET("?option=com_sted_mobile&controller=general_signatures&with[]=children%2Crooms%2Csignatures")
    fun getGeneralSignatureForms(): Call<BaseResponse<GeneralSignaturesResponse>>

    @GET("?option=com_sted_mobile&controller=general_signatures&task=get_templates")
    fun getGeneralSignatureTemplates(): Call<BaseResponse<GeneralSignaturesResponse>>

    /**
     * id and type are appended as query parameters after the fixed ones.
     */
    @GET("?option=com_sted_mobile&controller=general_signatures&task=get_form&with[]=child%2Croom%2Csignatures")
    fun getGeneralSignatureFormById(@Query("id") id: Long, @Query("type") type: String): Call<BaseResponse<GeneralSignaturesViewResponse>>

    /**
     * Create and update send the same SignatureToSave body and differ only in their task.
     */
    @POST("?option=com_sted_mobile&controller=general_signatures&task=create_form")
    fun createGeneralSignatureForm(@Body bean: SignatureToSave): Call<BaseResponse<GeneralSignaturesResponse>>

    @POST("?option=com_sted_mobile&controller=general_signatures&task=update_form")
    fun updateGeneralSignatureForm(@Body bean: SignatureToSave): Call<BaseResponse<GeneralSignaturesResponse>>

    /**
     * The type in the body tells the server whether a form or a template is removed.
     */
    @POST("?option=com_sted_mobile&controller=general_signatures&task=delete_form")
    fun deleteGeneralSignatureForm(@Body bean: GeneralSignatureToDelete): Call<BaseResponse<GeneralSignaturesResponse>>

    @POST("?option=com_sted_mobile&controller=general_signatures&task=sign")
    fun signGeneralSignatureForm(@Body signature: SignatureToSign): Call<BaseResponse<GeneralSignaturesViewResponse>>

    /**
     * child_id selects the child whose parents are returned.
     */
    @GET("?option=com_sted_mobile&controller=general_signatures&task=get_datasets&with[]=parents")
    fun getParents(@Query("child_id") childId: Long): Call<BaseResponse<ParentsResponse>>
}
