/*
 * Retrofit interface for the parent and collection endpoints. Each call is a relative URL made
 * only of query parameters, resolved against the base URL that the caller builds. Every reply is
 * wrapped in BaseResponse.
 */
package link.admin_side.parent

import link.admin_side.parent.auth.data.AuthChildrenItems
import link.admin_side.parent.parentalAccess.data.Options
import link.admin_side.parent.parentalAccess.data.Parents
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ParentRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=parent&task=list_sted_parent")
    fun getParentsList(): Call<BaseResponse<List<Parents.Parent>>>

    @GET("?option=com_sted_mobile&controller=parent&task=edit_sted_parent")
    fun getParentOptions(@Query("id") id: String?): Call<BaseResponse<List<Options>>>

    /**
     * Although this is a POST, the fields go in the query string, one parameter per map entry.
     */
    @POST("?option=com_sted_mobile&controller=parent&task=save_sted_parent")
    fun saveParent(@QueryMap map: HashMap<String, String>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=collections&task=view")
    fun viewAuthChild(@Query("id") id: String?): Call<BaseResponse<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>>

    /**
     * Form-encoded body built from the map; adding and updating a collector differ only in the
     * task parameter.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=collections&task=add_collector")
    fun addCollector(@FieldMap map: HashMap<String?, String?>?): Call<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=collections&task=update_collector")
    fun editCollector(@FieldMap map: HashMap<String?, String?>?): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=collections&task=main")
    fun getAuthorizedList(): Call<BaseResponse<List<AuthChildrenItems.AuthChildrenItem>>>

    /**
     * The id travels as a query parameter, and no body is declared.
     */
    @POST("?option=com_sted_mobile&controller=collections&task=delete")
    fun deleteAuthorizedPerson(@Query("id") id: String): Call<BaseResponse<Any>>
}
