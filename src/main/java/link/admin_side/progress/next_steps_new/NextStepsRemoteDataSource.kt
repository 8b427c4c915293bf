/*
 * Describes, as a Retrofit service interface, the HTTP calls for next steps, pending next steps
 * and ILP plans, each addressed by query-string options on the base URL. Each method returns an
 * unexecuted Call whose body is a BaseResponse wrapping that endpoint's model, so the caller
 * chooses whether to run it synchronously or with enqueue. Reads are GETs with @Query parameters.
 * Writes are POSTs whose list or object argument is sent as the request body through the converter
 * the Retrofit instance was built with.
 */
package link.admin_side.progress.next_steps_new

import link.admin_side.progress.next_steps_new.data.ILPData
import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.ILPYearModel
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.admin_side.progress.next_steps_new.data.NextStepToSave
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
import link.admin_side.progress.next_steps_new.ilp.manage.data.ILPToSave
import link.admin_side.progress.next_steps_new.view.complete.EditableNextStepItem
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface NextStepsRemoteDataSource {
    @GET("?option=com_sted_mobile&controller=next_steps&task=children")
    fun getOverviewList(
    ): Call<BaseResponse<NextStepsOverviewModel>>

    @GET("?option=com_sted_mobile&controller=next_steps&task=child_next_steps")
    fun getNextStepsByChildId(
        @Query("child_id") childId: String
    ): Call<BaseResponse<NextStepsViewModel>>

    @GET("?option=com_sted_mobile&controller=next_steps&task=get_next_step")
    fun getNextStep(
        @Query("id") id: Long
    ): Call<BaseResponse<NextStepsEditModel>>

    /**
     * The whole list goes out as one JSON array body, so several steps are created in a single
     * request; the update call below takes the same list type.
     */
    @POST("?option=com_sted_mobile&controller=next_steps&task=create_next_steps")
    fun addNextStep(
        @Body ids: List<NextStepToSave>
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=next_steps&task=update_next_steps")
    fun updateNextStep(
        @Body ids: List<NextStepToSave>
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=next_steps&task=delete_next_steps")
    fun deleteNextSteps(
        @Body ids: List<Long>
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=next_steps&task=complete_next_steps_notes")
    fun completeNextSteps(
        @Body ids: List<EditableNextStepItem>
    ): Call<BaseResponse<Any>>

    /**
     * Both getIlpPlan overloads hit the same endpoint with with[]=month fixed in the path; this
     * one looks a plan up by child id and date string, the next one by plan id.
     */
    @GET("?option=com_sted_mobile&controller=ilp&task=get_ilp&with[]=month")
    fun getIlpPlan(
        @Query("child_id") childId: Long,
        @Query("date") date: String
    ): Call<BaseResponse<ILPData>>

    @GET("?option=com_sted_mobile&controller=ilp&task=get_ilp&with[]=month")
    fun getIlpPlan(
        @Query("id") planId: Long
    ): Call<BaseResponse<ILPData>>

    @GET("?option=com_sted_mobile&controller=ilp&task=get_ilp_month")
    fun getIlpMonth(
        @Query("child_id") childId: Long,
        @Query("year") year: Int,
        @Query("month") month: Int
    ): Call<BaseResponse<ILPMonthModel>>

    @GET("?option=com_sted_mobile&controller=ilp&task=get_ilp_year")
    fun getIlpYear(
        @Query("child_id") childId: Long,
        @Query("year") year: Int
    ): Call<BaseResponse<ILPYearModel>>

    @POST("?option=com_sted_mobile&controller=ilp&task=save_ilp")
    fun saveIlpPlan(
        @Body plan: ILPToSave
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=ilp&task=delete_ilp")
    fun deleteIlp(
        @Query("childId") childId: Long,
        @Query("date") date: String
    ): Call<BaseResponse<Any>>

    @GET("?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps")
    fun getPendingNextSteps(
        @Query("child_id") childId: Long
    ): Call<BaseResponse<NextStepPendingModel>>

    @POST("?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps")
    fun addPendingNextSteps(
        @Body ids: List<@JvmSuppressWildcards NextStepPendingModel.NextStepsPending>
    ): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps")
    fun deletePendingNextSteps(
        @Body ids: List<Long>
    ): Call<BaseResponse<Any>>

}
