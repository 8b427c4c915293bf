/*
 * Loads the next-steps children list for the parent side from the server and passes it to the
 * view. getNextSteps shows progress, then posts to the base URL with the query and auth token
 * appended. The handler reads only the `result.success` flag from the body. Both outcomes hide
 * progress first. On success with a true flag, the view gets the raw JSON text unparsed; in every
 * other case it gets a generic "Error".
 */
package link.parent_side.next_step_new.overview

import android.content.Context

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class NextStepsParentOverviewPresenter(private val appContext: Context) : MvpPresenter<NextStepsParentOverviewContract>() {

    fun getNextSteps() {
        val asyncHttp = NetworkUtils.getAsyncHttp(appContext)
        viewState.showProgress()
        // The logged URL leaves out the auth token that the request below appends.
        LogApp.debug("actdel", "getDiaries " + TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=next_steps&task=children")

        // The token string is joined straight after `task=children`, with no separator added here.
        asyncHttp.post(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=next_steps&task=children" + TotalApp.getAuthToken(), object : BaseResponseHandler<Boolean>() {
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("actdel", "" + rawJsonData)
                // The returned flag reaches onSuccess as `response`. The rest of the body is not
                // read here.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                try {
                    viewState.hideProgress()

                    // Both a true flag and a non-empty body are needed. For example,
                    // `{"result":{"success":false}}` leads to showError.
                    if (response != null && response && !rawJsonResponse.isNullOrEmpty())
                        viewState.showResult(rawJsonResponse)
                    else {
                        viewState.showError("Error")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()

                    viewState.showError("Error")
                }
            }

            // On failure the progress is hidden and an error is shown to the view.
            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("actdel", "throwable $throwable rawJsonData $rawJsonData")
                viewState.hideProgress()
                viewState.showError("Error")
            }

        })
    }
}
