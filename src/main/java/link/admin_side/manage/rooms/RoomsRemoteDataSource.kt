/*
 * Declares the Retrofit endpoints for reading, saving, deleting and reassigning predefined rooms.
 * Each method returns a Call that does nothing until the caller enqueues or executes it. The
 * server address comes from the Retrofit instance that creates this interface.
 */
package link.admin_side.manage.rooms

import link.admin_side.manage.rooms.data.RoomInfo
import link.general.models.BaseResponse
import link.general.models.BaseRoomResponse
import link.general.models.RoomChildrenInfo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface RoomsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=predefined_room&task=get_room_info")
    fun getRoomInfo(@Query("id") id: Long): Call<BaseResponse<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>>

    /**
     * Only the image travels in the form body; the task, id and room values go in the query
     * string. Retrofit leaves a null image or a null id out of the request.
     */
    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=predefined_room")
    fun saveRoom(@Query("task") action: String,
                 @Field("image") base64: String?,
                 @Query("id") id: String?,
                 @Query("title") title: String,
                 @Query("capacity") capacity: String,
                 @Query("from") from: String,
                 @Query("to") to: String,
                 @Query("ratio") ratio: String): Call<BaseResponse<Any>>

    /**
     * Both this request and reassign_save are POSTs with no body, so every argument, the access
     * token included, is sent in the query string.
     */
    @POST("?option=com_sted_mobile&controller=predefined_room&task=delRoom")
    fun deleteRoom(@Query("id") roomId: Long,
                     @Query("access_token") token: String): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=predefined_room&task=reassign_save")
    fun changeRoom(@Query("rid") removeId: Long,
                   @Query("list") changeId: Long,
                   @Query("access_token") token: String): Call<BaseResponse<Any>>
}
