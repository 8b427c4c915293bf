package link.admin_side.manage.diaryhelpers

import link.admin_side.manage.diaryhelpers.data.DiaryHelpers
import link.admin_side.manage.diaryhelpers.data.HelperData
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Every endpoint is a POST to the base URL with the action chosen by the "task" query parameter;
 * the access token rides in the query string.
 */
interface DiaryHelpersRemoteDataSource {
    @POST("?option=com_sted_mobile&controller=sted&task=diary_field_group&limitstart=0")
    fun getHelpers(@Query("access_token") token: String): Call<BaseResponse<List<DiaryHelpers.DiaryHelp>>>

    @POST("?option=com_sted_mobile&controller=sted&task=deletediary_field_group")
    fun deleteHelper(@Query("id") id: String, @Query("access_token") token: String): Call<BaseResponse<Any>>

    /**
     * The task is left to the caller, so one call serves both create and update; a null id drops
     * that parameter. The map must not be null (Retrofit rejects a null query map); an empty one adds
     * nothing.
     */
    @POST("?option=com_sted_mobile&controller=sted")
    fun createOrUpdateHelper(@Query("task") task: String, @Query("helpertitle") title: String, @Query("idname") mealType: String, @Query("id") id: String?, @QueryMap helpersList: Map<String, String>, @Query("access_token") token: String): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=sted&task=ordering_field_group")
    fun changeOrder(@Body helperData: HelperData, @Query("access_token") token: String): Call<BaseResponse<Any>>
}
