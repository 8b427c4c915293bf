/*
 * Each method maps to an HTTP request on the same controller path, with the task query parameter
 * choosing the action. Retrofit returns an unexecuted Call, so nothing is sent until the caller
 * executes or enqueues it. The reads put their arguments in the query string, and the writes send
 * their model as the request body.
 */
package link.parent_side.questionnaires

import link.general.models.BaseResponse
import link.parent_side.questionnaires.answer.data.AnsweredQuestionnaire
import link.parent_side.questionnaires.overview.data.QuestionnairesOverviewData
import link.parent_side.questionnaires.view.data.QuestionnaireViewData
import link.parent_side.questionnaires.view.data.SignedQuestionnaire
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Questionnaires sent to the parent's children: the list, one questionnaire for one child, saving
 * the answers and signing. with is the comma-separated list of relations to embed.
 */
interface QuestionnairesRemoteDataSource {
    /**
     * This is the only request that sends no task parameter.
     */
    @GET("?option=com_sted_mobile&controller=questionnaires")
    fun getQuestionnaires(@Query("with[]") with: String): Call<BaseResponse<QuestionnairesOverviewData>>

    @GET("?option=com_sted_mobile&controller=questionnaires&task=get_questionnaire")
    fun getQuestionnaireById(@Query("id") id: Long, @Query("child_id") childId: Long, @Query("with[]") with: String): Call<BaseResponse<QuestionnaireViewData>>

    /**
     * The reply is typed Any, so its payload is not mapped to a model.
     */
    @POST("?option=com_sted_mobile&controller=questionnaires&task=save")
    fun saveQuestionnaire(@Body questionnaire: AnsweredQuestionnaire): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=questionnaires&task=sign")
    fun signQuestionnaire(@Body questionnaire: SignedQuestionnaire): Call<BaseResponse<QuestionnaireViewData>>
}
