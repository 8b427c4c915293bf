/*
 * Declares the Retrofit endpoints for contracts, resolved against the base URL of whichever
 * Retrofit instance creates it. Each path is a query string choosing option, controller and task,
 * and with[] lists related data to include, %2C being a URL-encoded comma. Every method returns an
 * unexecuted Call, so the caller picks execute or enqueue.
 */
package link.admin_side.contracts

import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.admin_side.contracts.view.data.DeletedSignature
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ContractsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=contracts&with[]=children%2Crooms")
    fun getContracts(): Call<BaseResponse<ContractsResponse>>

    /**
     * Same path as getContracts plus a child_id query parameter.
     */
    @GET("?option=com_sted_mobile&controller=contracts&with[]=children%2Crooms")
    fun getContractsByChildId(@Query("child_id") childId: Long): Call<BaseResponse<ContractsResponse>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_default_contracts")
    fun getDefaultContracts(): Call<BaseResponse<ContractsResponse.DefaultContractsResponse>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2Cdata%2Cusers")
    fun getEditableContract(@Query("id") contractId: Long): Call<BaseResponse<ContractManageResponse>>

    /**
     * getContractToSign and getContract use the same task and differ only in the with[] list:
     * viewSign against view, with users only in getContract.
     */
    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2CviewSign%2Csignatures")
    fun getContractToSign(@Query("id") contractId: Long): Call<BaseResponse<ContractViewModel>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_contract&with[]=child%2Cview%2Csignatures%2Cusers")
    fun getContract(@Query("id") contractId: Long): Call<BaseResponse<ContractViewModel>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=contracts&task=sign")
    fun signContract(@Query("contract_id") contractId: Long, @Query("name") name: String?, @Query("user_id") userId: Long, @Field("signature_image") signatureUrl: String?): Call<BaseResponse<ContractSignedModel>>

    /**
     * The body object is serialized by the converter of the Retrofit instance that creates this
     * interface.
     */
    @POST("?option=com_sted_mobile&controller=contracts&task=create_contract")
    fun createContract(@Body contractToCreate: ContractToSave): Call<BaseResponse<ContractManageResponse>>

    @POST("?option=com_sted_mobile&controller=contracts&task=update_contract")
    fun updateContract(@Body contractToUpdate: ContractToSave): Call<BaseResponse<ContractManageResponse>>

    @POST("?option=com_sted_mobile&controller=contracts&task=delete_contract")
    fun deleteContract(@Body contractToDelete: ContractToDelete): Call<BaseResponse<ContractsResponse>>

    /**
     * The payload is typed Any, so callers can rely only on the BaseResponse wrapper.
     */
    @POST("?option=com_sted_mobile&controller=contracts&task=delete_signature")
    fun deleteSignature(@Body deletedSignature: DeletedSignature): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_datasets&with[]=admins")
    fun getAdmins(): Call<BaseResponse<DatasetsResponse>>

    @GET("?option=com_sted_mobile&controller=contracts&task=get_datasets&with[]=parents,admins")
    fun getDataSets(@Query("child_id") childId: Long): Call<BaseResponse<DatasetsResponse>>
}
