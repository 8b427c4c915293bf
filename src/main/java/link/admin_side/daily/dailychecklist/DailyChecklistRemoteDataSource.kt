/*
 * Declares the Retrofit endpoints for the daily risk checklist. Each request uses the same
 * controller query, and its task parameter selects the operation. The risk area list returns area
 * items, while every write returns an untyped BaseResponse.
 */
package link.admin_side.daily.dailychecklist

import link.admin_side.daily.dailychecklist.risks.RiskAreaList
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface DailyChecklistRemoteDataSource{

  @GET("?option=com_sted_mobile&controller=daily_risk&task=risk_area")
  fun getRiskAreas(): Call<BaseResponse<List<RiskAreaList.AreaItem>>>

  /**
   * The name goes in the query string and the image goes as a base64 form field in the body.
   */
  @FormUrlEncoded
  @POST("?option=com_sted_mobile&controller=daily_risk&task=risk_area_create&device=m")
  fun createRiskArea(
    @Query("name") name: String?,
    @Field("file") imgBase64: String?
  ): Call<BaseResponse<Any>>

  /**
   * file_hidden carries the stored image reference, area_id selects the area, and a new base64
   * image goes in the body.
   */
  @FormUrlEncoded
  @POST("?option=com_sted_mobile&controller=daily_risk&task=risk_area_edit&device=m")
  fun editRiskArea(
    @Query("name") name: String?,
    @Query("file_hidden") image: String?,
    @Query("area_id") areaId: String?,
    @Field("file") imgBase64: String?
  ): Call<BaseResponse<Any>>

  /**
   * dow is a day index, and week and year select the checklist week whose day status is saved.
   */
  @POST("?option=com_sted_mobile&controller=daily_risk&task=save_day_status")
  fun saveDayStatus(
    @Query("dow") day_of_week: Int,
    @Query("status") completed: String,
    @Query("week") week: String,
    @Query("year") year: String
  ): Call<BaseResponse<Any>>

  /**
   * The action parameter carries the group id.
   */
  @POST("?option=com_sted_mobile&controller=daily_risk&task=save_action_status")
  fun saveAction(
    @Query("dow") day_of_week: Int,
    @Query("action") group_id: String,
    @Query("status") completed: String,
    @Query("area") area: String,
    @Query("week") week: String,
    @Query("year") year: String
  ): Call<BaseResponse<Any>>

  @POST("?option=com_sted_mobile&controller=daily_risk&task=update_note")
  fun editNote(
    @Query("note_id") noteId: String?,
    @Query("note") note: String?
  ): Call<BaseResponse<Any>>

  /**
   * Every value goes in the query string; Retrofit omits any nullable argument passed as null.
   */
  @POST("?option=com_sted_mobile&controller=daily_risk&task=notes_popup")
  fun createNote(
    @Query("week") week: String?,
    @Query("year") year: String?,
    @Query("area_id") areaId: String?,
    @Query("day_added") day: Int,
    @Query("notes") note: String?,
    @Query("action") actionId: String?
  ): Call<BaseResponse<Any>>
}
