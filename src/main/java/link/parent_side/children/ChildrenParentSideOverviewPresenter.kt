/*
 * Fetches the parent's children from the server and reports the outcome to the view state. The
 * request posts to the base URL with the viewChild task and the auth token appended. The handler
 * extracts data.complete from the JSON; only the string "true" triggers onGotChildrenSuccess with
 * the full raw body. Any other value, and any HTTP failure, shows an error instead.
 */
package link.parent_side.children

import android.content.Context

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.ResponseHandlerInterface

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class ChildrenParentSideOverviewPresenter(context: Context) : MvpPresenter<ChildrenParentOverviewContract?>() {
    /**
     * Created once per presenter from the supplied context and reused by every getChildren call.
     */
    private val asyncHttpClient: AsyncHttpClient

    init {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context)
    }

    fun getChildren() {
        // The logged URL leaves out the auth token that the request below appends.
        LogApp.debug("ShowChild", " getChildren " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken(), object : BaseResponseHandler<String?>() {
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): String? {
                LogApp.debug("ShowChild", " Raw " + rawJsonData)
                val parsedResponse: String
                // A body such as {"data":{"complete":"true"}} yields "true", the only value that
                // onSuccess accepts as success.
                parsedResponse = JSONObject(rawJsonData).getJSONObject("data").getString("complete")
                return parsedResponse
            }

            public override fun onSuccess(statusCode: Int, headers: Array<Header?>?, rawJsonResponse: String?, response: String?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if ("true" == response) {
                    if (viewState != null) viewState!!.onGotChildrenSuccess(rawJsonResponse)
                } else {
                    viewState?.showError("Error")
                }
            }

            public override fun onFailure(statusCode: Int, headers: Array<Header?>?, throwable: Throwable?, rawJsonData: String?, errorResponse: String?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // Falls back to the literal "Error" when there is no throwable or the throwable
                // has no message.
                viewState?.showError(throwable?.message ?: "Error")
            }
        } as ResponseHandlerInterface)
    }
}
