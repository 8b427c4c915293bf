/*
 * Declares the Retrofit calls for contracts: the list with children and rooms, one contract by id
 * with its child, view and signatures, and signing. Each returns an unstarted Call whose body is
 * wrapped in BaseResponse.
 */
package link.parent_side.contracts

import link.general.models.BaseResponse
import link.parent_side.contracts.overview.data.ContractsResponse
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ContractsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=contracts&with[]=children%2Crooms")
    fun getContracts(): Call<BaseResponse<ContractsResponse>>
    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2Cview%2Csignatures")
    fun getContract(@Query("id") id: Long): Call<BaseResponse<ContractViewModel?>>
    /**
     * Only the signature image goes in the form body; contract id, name and user id travel in the
     * query string.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=contracts&task=sign")
    fun signContract(
        @Query("contract_id") id: Long,
        @Query("name") name: String,
        @Query("user_id") userId: Long,
        @Field("signature_image") signatureImage: String
    ): Call<BaseResponse<ContractSignedModel?>>
}
