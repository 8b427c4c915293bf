package link.parent_side.starting_points

import link.general.models.BaseResponse
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse
import link.parent_side.starting_points.edit.data.StartingPointsSaveModel
import link.parent_side.starting_points.overview.data.StartingPointsResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for starting points (the child's baseline): the parent's children with their
 * starting points status, one child's achieved items for a stage and type, and saving them.
 */
interface StartingPointsRemoteDataSource {

    @get:GET("?option=com_sted_mobile&controller=starting_points")
    val startingPoints: Call<BaseResponse<StartingPointsResponse>>

    /**
     * with names the relation to embed in each achievement, e.g. "progressItemPath".
     */
    @GET("?option=com_sted_mobile&controller=starting_points&task=get_child_starting_points")
    fun getStartingPointData(
        @Query("with[]") with: String,
        @Query("child_id") childId: Long,
        @Query("filters[stage]") stage: String,
        @Query("filters[type]") type: String
    ): Call<BaseResponse<StartingPointsAchievementResponse>>

    @POST("?option=com_sted_mobile&controller=starting_points&task=save_starting_points")
    fun saveStartingPoint(@Body model: StartingPointsSaveModel): Call<BaseResponse<Any>>
}
