/*
 * Declares Retrofit GET calls that share one base URL and differ only in query parameters; each
 * returns an unexecuted Call whose body Gson parses into a BaseResponse wrapper.
 */
package link.general.network

import link.general.models.Admin
import link.general.models.BaseResponse
import link.general.models.BaseRoom
import retrofit2.Call
import retrofit2.http.GET

/*
 * Базовый дата сорс описывающий типичные HTTP запросы.
 */
interface BaseRemoteDataSource<T> {
    @GET("?option=com_sted_mobile&controller=sted_child_manage&task=child_manage")
    fun getChildren(): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=administrators&task=list_administrators")
    fun getAdministratorsList(): Call<BaseResponse<List<Admin>>>

    @GET("?option=com_sted_mobile&controller=predefined_room&task=room")
    fun getRooms(): Call<BaseResponse<List<BaseRoom>>>

    @GET("?option=com_sted_mobile&controller=admin&task=listSted")
    fun getAdmins(): Call<BaseResponse<List<Admin>>>
}
