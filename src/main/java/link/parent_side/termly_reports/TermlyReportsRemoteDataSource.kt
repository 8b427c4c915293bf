package link.parent_side.termly_reports

import link.general.models.BaseResponse
import link.parent_side.termly_reports.overview.data.TermlyReportsOverviewData
import link.parent_side.termly_reports.view.data.ParentFeedback
import link.parent_side.termly_reports.view.data.TermlyReportViewData

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit endpoints for the parent's termly reports: the list with its children and rooms, one
 * report with its progress items for a stage and type, and the parent's feedback on a report.
 */
interface TermlyReportsRemoteDataSource {

    @GET("?option=com_sted_mobile&controller=termly_reports")
    fun getTermlyReports(): Call<BaseResponse<TermlyReportsOverviewData>>

    /**
     * include names the related records to embed, comma separated; stage and type narrow the
     * progress items to one part of the outcome model.
     */
    @GET("?option=com_sted_mobile&controller=termly_reports&task=get_termly_report")
    fun getTermlyReportById(
        @Query("id") id: Long,
        @Query("isArchivedProgress") isArchivedProgress: Boolean,
        @Query("include") include: String,
        @Query("filters[stage]") stageKey: String?,
        @Query("filters[type]") typeKey: String?
    ): Call<BaseResponse<TermlyReportViewData>>

    @POST("?option=com_sted_mobile&controller=termly_reports&task=add_feedback")
    fun addFeedback(@Body feedback: ParentFeedback): Call<BaseResponse<Any?>>
}
