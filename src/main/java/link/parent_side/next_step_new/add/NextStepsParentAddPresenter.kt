/*
 * Loads a child's pending next steps and posts edited or removed steps back to the server for a
 * parent-side screen. Each method builds an endpoint URL from TotalApp's base URL plus the auth
 * token and sends it through the one AsyncHttpClient created in init. A BaseResponseHandler reads
 * the result.success flag from each reply in parseResponse. That flag, or a failure, decides which
 * viewState calls reach the view: showNextStepData, showProgress, hideProgress, onNextStepsSaved
 * or showError. Save and delete take a JSONArray that the caller has already built, and send it
 * unchanged as the JSON body.
 */
package link.parent_side.next_step_new.add

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import java.io.IOException
import java.io.UnsupportedEncodingException
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.apache.http.entity.StringEntity
import org.apache.http.util.EntityUtilsHC4
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class NextStepsParentAddPresenter(context: Context) : MvpPresenter<NextStepsParentAddContract>() {

    /**
     * One client is shared by all three requests; the constructor's context is used only to obtain
     * it from NetworkUtils and is not kept.
     */
    private var asyncHttpClient: AsyncHttpClient

    init {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context)
    }

    /**
     * Posts child_id and shows the child's pending next steps; the view's progress is hidden on
     * failure, on a false result or on malformed JSON, but a successful parse leaves hiding it to
     * showNextStepData.
     */
    fun getNextStepsData(id: String) {
        // The child id goes as a form parameter in the POST body, while the auth token is appended
        // to the query string of the URL.
        val params = RequestParams()
        params.put("child_id", id)
        val url = (TotalApp.getBaseUrl()
                + "/?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps"
                + TotalApp.getAuthToken())
        // The logged URL leaves out the auth token that the real request carries.
        LogApp.debug("NSPresenter", "getNextStepData ${TotalApp.getBaseUrl()}/?option=com_sted_mobile&controller=pending_next_steps&task=child_pending_next_steps")
        asyncHttpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is the result.success flag from parseResponse; when it is false or null
                // only hideProgress reaches the view.
                if (response == true) {
                    try {
                        // Only data.pendingNextSteps is turned back into text and mapped by Gson
                        // to NextStepsPending; the rest of the reply is ignored, and a missing
                        // data object or array throws the JSONException handled below.
                        val list: List<NextStepPendingModel.NextStepsPending> = Gson().fromJson(JSONObject(rawJsonResponse)
                                .getJSONObject("data")
                                .getJSONArray("pendingNextSteps")
                                .toString(),
                                object : TypeToken<List<NextStepPendingModel.NextStepsPending?>?>() {}.type
                        )
                        viewState.showNextStepData(list)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        viewState.hideProgress()
                    }
                } else {
                    viewState.hideProgress()
                }
            }

            // Failure bodies also pass through here (isFailure is not read), so any reply without
            // result.success throws instead of giving a flag.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("NSPresenter", "getNextStepData response$rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }
        })
    }

    /**
     * Sends the given array as a raw application/json body; progress is shown when the request
     * starts and hidden however it ends, and onNextStepsSaved fires only when the server's flag is
     * true.
     */
    fun saveNextSteps(array: JSONArray) {
        var data: StringEntity? = null
        try {
            // UTF-8 is a charset every JVM must support, so this catch is not expected to run.
            data = StringEntity(array.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The body is read back as text only so that the debug line below can show it.
        var request: String = try {
            EntityUtilsHC4.toString(data)
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
        val url = (TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps"
                + TotalApp.getAuthToken())
        LogApp.debug("NSPresenter", "${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=pending_next_steps&task=save_pending_next_steps&$request")
        // The null first argument means the request is not grouped under any Context.
        asyncHttpClient.post(null, url, data, "application/json", object : BaseResponseHandler<Boolean>() {
            // Showing progress at start keeps the spinner up for the whole round trip.
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // Progress is hidden before the flag is checked, so a false flag leaves the screen
            // with neither a confirmation nor an error.
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response == true) {
                    viewState.onNextStepsSaved()
                }
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("NSPresenter", " rawJsonData $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            // HTTP error statuses and network failures both end here, hiding progress and showing
            // a generic message.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("NSPresenter", " rawJsonDataERROR $rawJsonData")
                viewState.hideProgress()
                viewState.showError("Error")
            }
        })
    }

    /**
     * Same JSON body as saveNextSteps; only a failure reaches the view, through showError, so the
     * screen gets no signal that the delete finished.
     */
    fun deleteNextSteps(array: JSONArray) {
        var data: StringEntity? = null
        try {
            data = StringEntity(array.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        var request: String = try {
            EntityUtilsHC4.toString(data)
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
        // The log puts the body text after the URL and leaves the auth token out.
        LogApp.debug("NSPresenter",
                (TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps")
                        + "&" + request)
        // No onStart or onSuccess override is given, so no progress is shown for this request.
        asyncHttpClient.post(null,
                (TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_mobile&controller=pending_next_steps&task=delete_pending_next_steps"
                        + TotalApp.getAuthToken()),
                data,
                "application/json",
                object : BaseResponseHandler<Boolean>() {
                    // Only this path reaches the view for a delete.
                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("NSPresenter", " rawJsonDataERROR $rawJsonData")
                        viewState.showError("Error")
                    }

                    // Same result.success reading as the other two requests.
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("NSPresenter", " rawJsonData $rawJsonData")
                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
                    }
                })
    }

}
