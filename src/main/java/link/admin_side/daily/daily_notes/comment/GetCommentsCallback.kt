/*
 * Completes a comment-list load: on success it hides progress, then passes the response's data to
 * showComments. A missing body or data field yields null, which showComments accepts.
 */
package link.admin_side.daily.daily_notes.comment

import link.admin_side.daily.daily_notes.data.DailyNotesViewCommentsModel
import link.general.models.BaseResponse
import link.general.network.APICallBack

import retrofit2.Call
import retrofit2.Response

class GetCommentsCallback(private val comment: DailyNotesViewComment): APICallBack<DailyNotesViewCommentsModel>(comment) {
    override fun onSuccess(
        call: Call<BaseResponse<DailyNotesViewCommentsModel>>,
        response: Response<BaseResponse<DailyNotesViewCommentsModel>>
    ) {
        comment.hideProgress()
        comment.showComments(response.body()?.data)
    }
}
