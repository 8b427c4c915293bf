/*
 * Declares the Retrofit endpoints for daily notes. Every method maps to a POST on the same base
 * path, and the task query value picks the server action. Arguments travel as URL query
 * parameters, except in addPendingNote, which sends an EditableNotes body through the converter.
 * Each call returns an unstarted Call wrapping BaseResponse, and the caller must enqueue or
 * execute it. A concrete instance comes from Retrofit.create, as DailyNotesAddPresenter does.
 */
package link.admin_side.daily.daily_notes

import java.util.LinkedHashMap

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewCommentsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.admin_side.daily.daily_notes.manage.EditableNotes
import link.general.models.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface DailyNotesRemoteDataSource {

    @POST("?option=com_sted_mobile&controller=note_daily&task=notes_helpers")
    fun getHelpers(): Call<BaseResponse< LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>>>

    @POST("?option=com_sted_mobile&controller=note_daily&task=list_child_overview")
    fun getOverviewData(): Call<BaseResponse<DailyNotesItemsModel>>

    /**
     * Fetches one child's notes for a single month, picked by the separate year and month
     * integers.
     */
    @POST("?option=com_sted_mobile&controller=note_daily&task=get_notes_by_date")
    fun getNotesByDate(
            @Query("child_id") childId: String,
            @Query("year") year: Int,
            @Query("month") month: Int): Call<BaseResponse<List<DailyNotesViewItemsModel.DailyNotesModel>>>

    /**
     * The id may be null, and Retrofit leaves a null query parameter out of the URL entirely.
     */
    @POST("?option=com_sted_mobile&controller=note_daily&task=get_pending")
    fun getPendingNoteById(@Query("id") id: String?): Call<BaseResponse<List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>>>

    @POST("?option=com_sted_mobile&controller=note_daily&task=get_note_by_id")
    fun getNoteById(@Query("id") id: String): Call<BaseResponse<DailyNotesViewCommentsModel>>

    /**
     * The comment text goes in the query string, so Retrofit URL-encodes it rather than sending a
     * body.
     */
    @POST("?option=com_sted_mobile&controller=note_daily&task=add_comment_note")
    fun addComment(
            @Query("note_id") noteId: String,
            @Query("comment") comment: String,
            @Query("child_id") childId: String,
                  ): Call<BaseResponse<Any>>

    /**
     * The only endpoint that serialises a whole EditableNotes object as the request body.
     */
    @POST("?option=com_sted_mobile&controller=note_daily&task=pending_note")
    fun addPendingNote(
            @Body body: EditableNotes): Call<BaseResponse<Any>>

    /**
     * Callers must pass the arguments as id, title and note, which is not the order
     * DailyNotesAddPresenter.editNote takes them in.
     */
    @POST("?option=com_sted_mobile&controller=note_daily&task=note_edit")
    fun editNote(
            @Query("id") noteId: String,
            @Query("title") title: String,
            @Query("note") note: String): Call<BaseResponse<Any>>

    /**
     * Targets the pending_delete task, while deleteDailyNote below targets note_delete.
     */
    @POST("?option=com_sted_mobile&controller=note_daily&task=pending_delete")
    fun deleteNote(@Query("id") id: String): Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=note_daily&task=note_delete")
    fun deleteDailyNote(@Query("id") id: String): Call<BaseResponse<Any>>


    @POST("?option=com_sted_mobile&controller=note_daily&task=delete_comment")
    fun deleteComment(@Query("id") id: String): Call<BaseResponse<Any>>
}
