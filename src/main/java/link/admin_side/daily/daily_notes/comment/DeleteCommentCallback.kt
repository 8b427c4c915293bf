/*
 * Completes a delete-comment request: on success it hides progress and passes the id it was built
 * with to the view, without reading the response body.
 */
package link.admin_side.daily.daily_notes.comment

import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

class DeleteCommentCallback(private val comment: DailyNotesViewComment, private val id: String): APICallBack<Any>(comment) {
    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
        comment.hideProgress()
        comment.onCommentDeleted(id)
    }
}
