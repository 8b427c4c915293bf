/*
 * Declares the Retrofit endpoints for the parent diary. One lists children together with rooms,
 * and the other fetches one child with its room.
 */
package link.parent_side.children.base

import link.general.models.BaseChild
import link.general.models.BaseChildResponse
import link.general.models.BaseResponse
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.parent_side.children.base.data.BaseChildrenResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ParentBaseDailyRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=parent_diary&task=children")
    fun getChildren(): Call<BaseResponse<BaseChildrenResponse>>

    /**
     * The with[]=room query asks for the child's room, matching the nested BaseRoomResponse type.
     * personId is appended as the id parameter.
     */
    @GET("?option=com_sted_mobile&controller=child&task=get_child&with[]=room")
    fun getChild(@Query("id") personId: Long): Call<BaseResponse<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>>
}
