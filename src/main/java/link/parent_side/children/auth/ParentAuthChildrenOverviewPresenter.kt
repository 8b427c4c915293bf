/*
 * Loads the authorised-collector overview with one POST request and reports it to the view. The
 * handler shows progress on start, then parseResponse reduces the body to the integer
 * data.result.complete as the typed response. onSuccess instead parses the raw body's data object
 * with Gson and passes authChildren to showAuthorizedPersons. A null body goes to onFailure, which
 * hides progress and shows an error message.
 */
package link.parent_side.children.auth

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.loopj.android.http.AsyncHttpClient
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class ParentAuthChildrenOverviewPresenter(private val applicationContext: Context) :
    MvpPresenter<ParentAuthChildrenOverviewView>() {
    fun getParentAuthOverview() {
        val asyncHttp: AsyncHttpClient = NetworkUtils.getAsyncHttp(applicationContext)
        LogApp.debug(
            "departChild",
            "getDepartedOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main"
        )
        // The auth token is appended straight onto the URL. The logged URL above leaves it out.
        asyncHttp.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=collections&task=main" + TotalApp.getAuthToken(),
            object : BaseResponseHandler<Int>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    rawJsonResponse: String?,
                    response: Int?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    if (rawJsonResponse != null) {
                        // Only the data object is handed to Gson, which reads it as
                        // AuthChildrenItems.
                        val result = Gson().fromJson(
                            JSONObject(rawJsonResponse).getJSONObject("data").toString(),
                            AuthChildrenItems::class.java
                        )
                        viewState.showAuthorizedPersons(result.authChildren)
                    } else {
                        // Sending a null body through onFailure lets it share the progress-hiding
                        // and error display of real failures.
                        this.onFailure(
                            statusCode,
                            headers,
                            JsonSyntaxException("Empty response"),
                            rawJsonResponse,
                            response
                        )
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Int?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    LogApp.debug(
                        "departChild",
                        "getGroups throwable " + throwable + " rawJsonData " + rawJsonData
                    )
                    viewState.hideProgress()
                    // The literal "ERROR" is shown when there is no throwable or it has no
                    // localized message.
                    viewState.showError(if (throwable?.localizedMessage != null) throwable.localizedMessage else "ERROR")
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Int {
                    LogApp.debug("departChild", "getGroups Response " + rawJsonData)
                    // This integer is the handler's typed response. onSuccess reparses the raw
                    // JSON and does not use it.
                    return JSONObject(rawJsonData).getJSONObject("data")
                        .getJSONObject("result")
                        .getInt("complete")
                }
            })
    }
}
