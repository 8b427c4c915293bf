/*
 * Retrofit endpoint that fetches one child, passing the id as a query parameter, with a response
 * type that nests the child's room.
 */
package link.admin_side.daily

import link.general.models.BaseChild
import link.general.models.BaseChildResponse
import link.general.models.BaseResponse
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface BaseDailyRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=child&task=get_child&with[]=room")
    fun getChild(@Query("id") personId: Long): Call<BaseResponse<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>>
}
