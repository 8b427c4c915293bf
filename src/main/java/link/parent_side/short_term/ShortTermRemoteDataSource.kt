/*
 * Retrofit endpoints for short-term planning. One fetches a month's planning by year and month.
 * Two overloads fetch a plan's activities by id, with children included.
 */
package link.parent_side.short_term

import link.general.models.BaseResponse
import link.parent_side.short_term.overview.data.ShortTermData
import link.parent_side.short_term.view.data.PlanActivitiesData

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ShortTermRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=short_term_planning")
    fun getPlanning(
        @Query("year") year: Int,
        @Query("month") month: Int
    ): Call<BaseResponse<ShortTermData>>

    @GET("?option=com_sted_mobile&controller=short_term_planning&task=get_plan_activities&with[]=children")
    fun getPlanActivities(@Query("id") shortTermId: Long): Call<BaseResponse<PlanActivitiesData>>

    /**
     * The request is the same as the overload above, plus a filters[date] query parameter that
     * carries the given string unchanged.
     */
    @GET("?option=com_sted_mobile&controller=short_term_planning&task=get_plan_activities&with[]=children")
    fun getPlanActivities(
        @Query("id") shortTermId: Long,
        @Query("filters[date]") filters: String
    ): Call<BaseResponse<PlanActivitiesData>>

}
