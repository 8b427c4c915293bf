/*
 * Declares the Retrofit endpoints for compliments and complaints: listing them, fetching or
 * deleting one by id, adding a new entry, and listing administrators. Each method returns an
 * unexecuted Retrofit Call that wraps a BaseResponse, so the caller decides whether to run it
 * synchronously or to enqueue it.
 */
package link.parent_side.compliments_complaints

import link.general.models.BaseResponse
import link.parent_side.compliments_complaints.add.data.AdminsResponseData
import link.parent_side.compliments_complaints.add.model.Compliment
import link.parent_side.compliments_complaints.overview.data.ComplimentsData
import link.parent_side.compliments_complaints.view.data.ComplimentData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ComplimentsRemoteDataSource {

    /**
     * These paths begin with a query string, so Retrofit keeps the base URL's path and only swaps
     * in this query.
     */
    @GET("?option=com_sted_mobile&controller=compliments")
    fun getCompliments(): Call<BaseResponse<ComplimentsData>>

    @GET("?option=com_sted_mobile&controller=compliments&task=get_compliment")
    fun getCompliment(@Query("id") id : Long) : Call<BaseResponse<ComplimentData>>

    @POST("?option=com_sted_mobile&controller=compliments&task=delete_record")
    fun deleteCompliment(@Query("id") id : Long) : Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=compliments&task=add_compliment")
    fun saveCompliment(@Body body: Compliment) : Call<BaseResponse<Any>>

    /**
     * The leading slash resolves this path from the host root instead of the base URL's path, and
     * it targets a different option than the compliment endpoints above.
     */
    @POST("/index.php?option=com_sted_parent_mobile&controller=admin&task=listSted")
    fun getAdmins() : Call<BaseResponse<AdminsResponseData>>
}
