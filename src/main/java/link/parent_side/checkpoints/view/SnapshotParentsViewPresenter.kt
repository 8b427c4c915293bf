/*
 * Fetches one checkpoint snapshot and reports it through the view state inherited from
 * ProgressParentManagePresenter. getSnapShot posts the auth parameters plus the snapshot id with
 * the inherited asyncHttpClient. It shows progress on start and hides it on success or failure.
 * parseResponse reduces the body to result.success, and onSuccess then passes the raw body to the
 * view's result or error method, leaving the parsing to the view.
 */
package link.parent_side.checkpoints.view

import android.content.Context
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.parent_side.progress_new.manage.ProgressParentManagePresenter
import org.apache.http.Header
import org.json.JSONObject

/**
 * Loads one checkpoint snapshot: the child's checkpoint progress as it stood then, with the
 * snapshot itself. The body goes to the view as a child progress result.
 */
class SnapshotParentsViewPresenter(context: Context) : ProgressParentManagePresenter(context) {

    fun getSnapShot(snapshotId: Long) {
        // Starts from the shared auth parameters and adds the snapshot id to them.
        val params = TotalApp.getAuthRequestParams()
        params.put("id", snapshotId)
        val url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=checkpoints&task=get_snapshot&with[]=child&with[]=notes"
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Comparing with true treats a null result like false, so it goes to the error
                // path.
                if (response == true) {
                    viewState.showChildProgressResult(rawJsonResponse)
                } else {
                    viewState.showChildProgressError(rawJsonResponse)
                }
                viewState.hideProgress()
            }

            // A failed request only hides the progress; nothing reaches the view's error method.
            override fun onFailure(statusCode: Int, headers: Array<Header?>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            override fun parseResponse(rawJsonData: String?, isFailure: Boolean): Boolean {
                LogApp.debug("SnapshotParentsView", "rawJsonData $rawJsonData")
                // The flag only picks success or error; the body itself is passed on unparsed.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }
        })
    }
}
