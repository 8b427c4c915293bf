/*
 * Declares the Retrofit calls for general notes. Every request is a POST to the base URL with a
 * fixed query string whose task parameter picks the action: main, update, insert or delete. Fields
 * travel as query parameters rather than in a body, and each call returns a list of notes wrapped
 * in BaseResponse.
 */
package link.admin_side.setting.generalnotes

import link.admin_side.setting.generalnotes.data.GeneralNotesModel
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface GeneralNotesRemoteDataSource {
    @POST("?option=com_sted_mobile&controller=general_notes&task=main")
    fun getGeneralNotes(): Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>

    /**
     * A null date drops the date parameter from the URL.
     */
    @POST("?option=com_sted_mobile&controller=general_notes&task=update")
    fun editGeneralNotes(@Query("id") id: String,
                         @Query("name") name: String,
                         @Query("date") date: String?,
                         @Query("notes") notes: String): Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>

    @POST("?option=com_sted_mobile&controller=general_notes&task=insert")
    fun addGeneralNotes(
            @Query("name") name: String,
            @Query("date") date: String?,
            @Query("notes") notes: String): Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>

    @POST("?option=com_sted_mobile&controller=general_notes&task=delete")
    fun deleteGeneralNotes(@Query("id") id: String): Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>
}
