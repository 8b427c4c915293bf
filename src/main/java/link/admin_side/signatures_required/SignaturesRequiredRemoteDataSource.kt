/*
 * A Retrofit service for the signatures-required controller. Each call is a GET made relative to
 * the client's base URL, and each returns a Call wrapping a BaseResponse that the caller enqueues
 * or executes. The with[] values choose which related records the server embeds in each reply.
 */
package link.admin_side.signatures_required

import link.admin_side.signatures_required.overview.data.SignaturesRequiredMeta
import link.admin_side.signatures_required.overview.data.SignaturesRequiredOverviewData
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Signatures still required from parents and admins; "%2C" is an encoded comma, so with[] asks
 * for several relations together.
 */
interface SignaturesRequiredRemoteDataSource {
    /**
     * The admin overview of children, rooms and signature meta, requested together in one call.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&with[]=children%2Crooms%2CrequiredSignaturesMeta")
    fun getSignatures(): Call<BaseResponse<SignaturesRequiredOverviewData>>

    /**
     * child_id is added as an extra query parameter. The data type is nullable, because a reply
     * may carry no data.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&task=get_child&with[]=child%2Croom%2CrequiredSignatures")
    fun getSignaturesByChildId(@Query("child_id") childId: Long): Call<BaseResponse<SignaturesRequiredViewData?>>

    /**
     * Returns the parent-side overview type, not the admin overview type imported above, even
     * though the two share a simple name.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&task=get_parent&with[]=children%2CrequiredSignatures")
    fun getSignaturesByParentId(@Query("user_id") userId: Long): Call<BaseResponse<link.parent_side.signatures_required.data.SignaturesRequiredOverviewData>>

    /**
     * Sends no with[] list and asks only for the meta record, which is lighter than the full
     * overview.
     */
    @GET("?option=com_sted_mobile&controller=signatures_required&task=get_meta")
    fun areRequiredSignatures(): Call<BaseResponse<SignaturesRequiredMeta>>
}
