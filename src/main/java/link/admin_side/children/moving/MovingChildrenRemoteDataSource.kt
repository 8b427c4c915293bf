/*
 * Retrofit interface for one server controller that lists moving children, deletes or activates a
 * record, fetches data for a new movement, and saves or edits a movement. Each method returns an
 * unexecuted Call wrapping BaseResponse, so the caller must enqueue or execute it. Every parameter
 * travels as a query-string entry, POST requests included.
 */
package link.admin_side.children.moving

import link.admin_side.children.moving.data.MovingChildrenItems
import link.admin_side.children.moving.data.MovingChildrenNewItems
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MovingChildrenRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=waiting&task=main")
    fun getMovingChildren(): Call<BaseResponse<List<MovingChildrenItems.MovingChildItem>>>

    /**
     * Delete and move-to-active take the same record id as a string, passed as the id query entry.
     */
    @POST("?option=com_sted_mobile&controller=waiting&task=delete")
    fun deleteItem(
        @Query("id") id: String
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=waiting&task=moved_to_active")
    fun moveToActive(
        @Query("id") id: String
    ): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=waiting&task=new_movement")
    fun getNewMovementData(): Call<BaseResponse<List<MovingChildrenNewItems.MovingChildrenNewItem>>>

    /**
     * The child id is a Long, while record ids elsewhere in this interface are strings.
     */
    @POST("?option=com_sted_mobile&controller=waiting&task=save_movement")
    fun saveMovement(
        @Query("child") id: Long,
        @Query("new_room") room: String,
        @Query("date") date: String
    ): Call<BaseResponse<Any>>

    /**
     * Same fields as saveMovement, plus the record id, which is sent as id and identifies the
     * entry being changed.
     */
    @POST("?option=com_sted_mobile&controller=waiting&task=edit_movement")
    fun editMovement(
        @Query("id") recordId: String,
        @Query("child") childId: Long,
        @Query("new_room") room: String,
        @Query("date") date: String
    ): Call<BaseResponse<Any>>

}
