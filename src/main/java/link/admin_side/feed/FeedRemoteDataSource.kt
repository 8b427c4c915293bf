/*
 * Declares the Retrofit endpoints for the admin feed, each a POST to one shared component route
 * that differs only in its task parameter. Every method returns an unexecuted Call, so the caller
 * must enqueue or execute it. Each reply is wrapped in BaseResponse. Item ids and comment text
 * travel as query parameters, which Retrofit appends after the fixed query string; only getFeed
 * sends a body.
 */
package link.admin_side.feed

import link.admin_side.feed.data.EditCommentResponse
import link.admin_side.feed.data.FeedFilterSectionModel
import link.admin_side.feed.data.FeedOverviewModel
import link.admin_side.feed.data.FiltersSelection
import link.general.models.BaseResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface FeedRemoteDataSource {
    /**
     * The body bundles the filter lists with the paging cursor, so one call fetches one filtered
     * page of feed items.
     */
    @POST("?option=com_sted_mobile&controller=feed&task=get_feed")
    fun getFeed(@Body body: FiltersSelection): Call<BaseResponse<List<FeedOverviewModel.FeedOverviewItem>>>

    @POST("?option=com_sted_mobile&controller=feed&task=get_sections")
    fun getSections(): Call<BaseResponse<List<FeedFilterSectionModel.FeedFilterSectionItem>>>

    /**
     * Returns the item's updated list of likes rather than a single like, so the caller can
     * replace its whole set.
     */
    @POST("?option=com_sted_mobile&controller=feed&task=add_like")
    fun addLike(@Query("id") feedId: String, @Query(value = "emoji") emoji: String): Call<BaseResponse<List<FeedOverviewModel.FeedOverviewLike>>>

    @POST("?option=com_sted_mobile&controller=feed&task=remove_like")
    fun removeLike(@Query("id") feedId: String) : Call<BaseResponse<Any>>

    @POST("?option=com_sted_mobile&controller=feed&task=add_comment")
    fun addComments(@Query("id") id: String, @Query("comment") comment: String): Call<BaseResponse<FeedOverviewModel.FeedOverviewItem>>

    @POST("?option=com_sted_mobile&controller=feed&task=add_reply")
    fun addReply(@Query("id") id: String, @Query("comment") comment: String): Call<BaseResponse<FeedOverviewModel.FeedOverviewItem>>

    /**
     * Returns the remaining comments as a list, not the updated item that add_comment and
     * add_reply return.
     */
    @POST("?option=com_sted_mobile&controller=feed&task=remove_comment")
    fun removeComment(@Query("id") id: String) : Call<BaseResponse<List<FeedOverviewModel.FeedOverviewComment>>>

    /**
     * The edited comment arrives inside EditCommentResponse, whose comment field may be null.
     */
    @POST("?option=com_sted_mobile&controller=feed&task=edit_comment")
    fun editComment(@Query("id") id: String, @Query("comment") comment: String): Call<BaseResponse<EditCommentResponse>>
}
