/*
 * Retrofit endpoints for checkpoint snapshots and progress data; each method returns an unexecuted
 * Call of BaseResponse. All of them share the base path and pick the action through option,
 * controller and task query parameters.
 */
package link.admin_side.progress.checkpoints

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CheckpointsRemoteDataSource {

    /**
     * Sends every value as a query parameter with no body; Retrofit leaves out a null title or
     * note.
     */
    @POST("?option=com_sted_mobile&controller=checkpoints&task=create_snapshot")
    fun createSnapshot(
            @Query("childId") id: Long,
            @Query("title") title: String?,
            @Query("note") desc: String?
    ): Call<BaseResponse<Any>>


    @FormUrlEncoded
    @POST("?option=com_sted_mobile&controller=checkpoints&task=delete_snapshot")
    fun deleteSnapshot(
            @Field("id") recordId: Long
    ): Call<BaseResponse<Any>>


    @GET("?option=com_sted_mobile&controller=checkpoints&with[]=children&with[]=rooms&with[]=statuses")
    fun getOverviewData(): Call<BaseResponse<CheckpointsOverviewData>>

    @GET("?option=com_sted_mobile&controller=progress&task=children")
    fun getPushData(): Call<BaseResponse<ProgressOverviewModel>>

}
