/*
 * Declares the Retrofit endpoints for children, rooms, child profiles and included children, with
 * each reply wrapped in BaseResponse. Every path is only a query string, so requests go to the
 * base URL of the Retrofit instance that creates this interface. The option and controller
 * parameters select the server handler, and task selects the action.
 */
package link.admin_side.children

import link.admin_side.children.included.models.IncludedChildUpdate
import link.admin_side.children.included.models.IncludedObject
import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.manage.profilesection.data.Profile
import link.admin_side.manage.rooms.data.RoomItem
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ChildrenRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=sted_child_manage&task=getStatistics")
    fun getStatistics(): Call<BaseResponse<ChildrenOverviewResponse>>

    @GET("?option=com_sted_mobile&controller=predefined_room&task=room")
    fun getRooms(): Call<BaseResponse<List<RoomItem>>>

    /**
     * Sent as a form body built from the map. The path has no task, so the map must carry one, as
     * setDataToAddChildren does with createChild or updateChild.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=sted_child_manage")
    fun createOrUpdateChild(@FieldMap params: HashMap<String, String>): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=deleteChild")
    fun deleteChild(@Query("id") id: Long): Call<BaseResponse<ChildrenOverviewResponse>>

    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=restoreChild")
    fun restoreChild(@Query("id") id: Long): Call<BaseResponse<ChildrenOverviewResponse>>

    @POST("?option=com_sted_mobile&controller=sted_child_manage&task=Child_Profile")
    fun getProfiles(@Query("limitstart") limitStart: Int): Call<BaseResponse<List<Profile>>>

    @POST("?option=com_sted_mobile&controller=sted_child_manage")
    fun moveChild(@Query("task") task: String, @Query("id") id: Long): Call<BaseResponse<ChildrenOverviewResponse>>

    @POST("?option=com_sted_mobile&controller=exclude&task=get_children")
    fun getIncludedChildren(): Call<BaseResponse<List<IncludedObject.IncludedItem>>>

    @POST("?option=com_sted_mobile&controller=exclude&task=update_children")
    fun updateChildren(@Body obj: IncludedChildUpdate): Call<BaseResponse<Any>>
}
