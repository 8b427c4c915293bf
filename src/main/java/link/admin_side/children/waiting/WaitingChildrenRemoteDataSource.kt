/*
 * Declares the Retrofit endpoints for waiting-list children. Retrofit builds the implementation
 * from these annotations, and each method returns an unsent Call whose body is parsed into
 * BaseResponse. Every path is only a query string, resolved against the client's base URL, that
 * picks a controller and a task.
 */
package link.admin_side.children.waiting

import java.util.HashMap

import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.admin_side.manage.profilesection.data.Profile
import link.general.models.BaseResponse
import link.parent_side.children.ChildViewItems

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface WaitingChildrenRemoteDataSource {


    /**
     * Hits the same task as getWaitingChild but parses the response as profile items instead of
     * Profile; only the declared type differs.
     */
    @POST("?option=com_sted_mobile&controller=waiting&task=viewChild")
    fun viewWaitingChild(@Query("id") id: Long): Call<BaseResponse<List<ChildViewItems.ProfileItem>>>


    @POST("?option=com_sted_mobile&controller=waiting&task=viewChild")
    fun getWaitingChild(@Query("id") id: Long): Call<BaseResponse<List<Profile>>>

    /**
     * limitstart is sent as a query parameter; the presenter always passes 0.
     */
    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile")
    fun getProfiles(@Query("limitstart") limitStart: Int): Call<BaseResponse<List<Profile>>>

    @GET("?option=com_sted_mobile&controller=sted_child_manage&task=getStatistics")
    fun getChildStatistics(): Call<BaseResponse<ChildrenOverviewResponse>>

    @POST("?option=com_sted_mobile&controller=waiting&task=delete")
    fun deleteItem(@Query("id") id: String): Call<BaseResponse<Any?>>

    @POST("?option=com_sted_mobile&controller=waiting&task=moved_to_active")
    fun moveToActive(@Query("id") id: String): Call<BaseResponse<Any?>>

    /**
     * Each map entry becomes one form-encoded field in the request body.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=waiting&task=addChild")
    fun addWaitingChild(@FieldMap values: HashMap<String, String>): Call<BaseResponse<Any?>>

    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=waiting&task=editChild")
    fun editWaitingChild(@FieldMap values: HashMap<String, String>): Call<BaseResponse<Any?>>

    @GET("?option=com_sted_mobile&controller=waiting&task=waiting")
    fun getWaitingChildren(): Call<BaseResponse<List<WaitingChildrenItems.WaitingChildItem>>>


}
