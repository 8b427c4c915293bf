/*
 * Completes an add-comment request: on success it hides the progress indicator, then tells the
 * comment view that the comment was added.
 */
package link.admin_side.daily.daily_notes.comment

import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

class AddCommentCallback(private val comment: DailyNotesViewComment): APICallBack<Any>(comment) {
    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
        comment.hideProgress()
        comment.onCommentAdded()
    }
}
