/*
 * Declares the Retrofit endpoints for progress trackers. Each returns an unexecuted Call that the
 * caller must execute or enqueue, and the JSON body arrives wrapped in BaseResponse.
 */
package link.parent_side.progress_trackers

import link.general.models.BaseResponse
import link.parent_side.progress_trackers.overview.data.ProgressTrackersData
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ProgressTrackersRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=progress_trackers")
    fun getProgressTrackers(): Call<BaseResponse<ProgressTrackersData>>

    @GET("?option=com_sted_mobile&controller=progress_trackers&task=get_current&with[]=child")
    fun getProgressTrackersCurrent(@Query("child_id") childId: Long): Call<BaseResponse<CurrentAndSnapshotData>>

    @GET("?option=com_sted_mobile&controller=progress_trackers&task=get_snapshot&with[]=child")
    fun getProgressTrackersSnapshot(@Query("id") id: Long): Call<BaseResponse<CurrentAndSnapshotData>>

}
