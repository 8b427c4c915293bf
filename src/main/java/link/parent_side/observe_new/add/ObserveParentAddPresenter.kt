/*
 * Loads a child's observations from the server, sorts them by numeric id and passes them to the
 * Moxy view, and posts saved or removed observations back. Each request posts to the base URL with
 * a task name, and the auth token is appended directly onto that path. getObservations sends the
 * child id as form params and handles its reply in its own handler. saveObservations and
 * removeObservations send the JSON array as a UTF-8 JSON body and reuse one shared handler. Both
 * handlers read result.success from the reply to choose between the success path and the view's
 * showError.
 */
package link.parent_side.observe_new.add

import android.content.Context

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.io.IOException
import java.io.UnsupportedEncodingException
import java.math.BigInteger

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.JsonUtils
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.apache.http.HttpEntity
import org.apache.http.entity.StringEntity
import org.apache.http.util.EntityUtilsHC4
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class ObserveParentAddPresenter (context: Context) : MvpPresenter<ObserveParentAddContract>() {

    /**
     * One HTTP client is built per presenter from the given context and reused for all three
     * requests.
     */
    private var asyncHttpClient = NetworkUtils.getAsyncHttp(context)

    fun getObservations(childId: String) {
        val requestParams = RequestParams()
        requestParams.put("child_id", childId)

        val requestPath: String =
            TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=parent_observations&task=child_observations"
        // The token is concatenated straight onto the query string with no separator added here.
        val requestUrl: String = requestPath + TotalApp.getAuthToken()
        // The auth token is kept out of the log
        LogApp.debug("PendingObs", " getObservations $requestPath&$requestParams")
        asyncHttpClient.post(
            requestUrl, requestParams,
            object : BaseResponseHandler<Boolean>() {

                override fun onStart() {
                    super.onStart()
                    // Progress is shown as the request starts; the matching hideProgress is in
                    // onSuccess below.
                    viewState.showProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("PendingObs", " Response $rawJsonData")
                    // org.json throws JSONException if "result" is missing or not an object, or if
                    // "success" is missing or not a boolean.
                    val mainJSON = JSONObject(rawJsonData)
                    val result = mainJSON.getJSONObject("result")
                    return result.getBoolean("success")
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header?>?,
                    rawJsonResponse: String?,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    if (response == true) {
                        try {
                            // The "data" object is turned back into a string so Gson can map it
                            // onto ParentObservationModel.
                            val dataObject = JSONObject(rawJsonResponse).getJSONObject("data")
                            val data = Gson().fromJson(dataObject.toString(), ParentObservationModel::class.java)
                            // This is the model's own list rather than a copy, so the in-place
                            // sort below changes the list passed to showObservations.
                            val list: MutableList<ParentObservationModel.ProgressModelItem> = data.listObservations
                            // Ids are numeric strings, so they are compared as numbers
                            list.sortWith { lhsItem, rhsItem ->
                                val lhs = BigInteger(lhsItem.id)
                                val rhs = BigInteger(rhsItem.id)
                                return@sortWith lhs.compareTo(rhs)
                            }
                            viewState.showObservations(data.listObservations)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    } else {
                        // On a false success flag, the error text is pulled from the raw reply
                        // body.
                        viewState.showError(JsonUtils.getErrorMessage(rawJsonResponse))
                    }
                    // Runs after either branch, including after a caught JSONException, so the
                    // spinner is cleared in those cases.
                    viewState.hideProgress()
                }
            })
    }

    fun saveObservations(array: JSONArray) {
        var entity: StringEntity? = null
        try {
            // The entity's body is the array's JSON text encoded as UTF-8.
            entity = StringEntity(array.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        // The body is read back out of the entity only so the payload can be logged.
        var body = ""
        try {
            body = EntityUtilsHC4.toString(entity)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val requestPath: String =
            TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=parent_observations&task=save_observations"
        val requestUrl: String = requestPath + TotalApp.getAuthToken()
        LogApp.debug("PendingObs", "$requestPath&$body")
        // The entity is sent as the raw request body with a JSON content type; the outcome goes to
        // the shared noResponseHandler.
        asyncHttpClient.post(
            null,
            requestUrl,
            entity,
            RequestParams.APPLICATION_JSON,
            noResponseHandler)
    }

    fun removeObservations(array: JSONArray) {
        var entity: StringEntity? = null
        try {
            entity = StringEntity(array.toString(), "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        var body = ""
        try {
            body = EntityUtilsHC4.toString(entity)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val requestPath: String =
            TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=parent_observations&task=delete_observations"
        val requestUrl: String = requestPath + TotalApp.getAuthToken()
        LogApp.debug("PendingObs", "$requestPath&$body")
        // The request is the same as in saveObservations; only the task name in the URL differs.
        asyncHttpClient.post(
            null, requestUrl, entity, RequestParams.APPLICATION_JSON, noResponseHandler
        )
    }

    /**
     * A single handler instance serves both saveObservations and removeObservations, so both
     * report through onObservationsUpdated or showError.
     */
    private val noResponseHandler = object : BaseResponseHandler<Boolean>() {
        override fun onStart() {
            super.onStart()
            viewState.showProgress()
        }

        override fun onSuccess(
            statusCode: Int,
            headers: Array<Header?>,
            rawJsonResponse: String?,
            response: Boolean?
        ) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response)
            // Here progress is hidden before the result is dispatched, whereas getObservations
            // hides it last.
            viewState.hideProgress()
            if (response == true) {
                viewState.onObservationsUpdated()
            } else {
                viewState.showError(JsonUtils.getErrorMessage(rawJsonResponse))
            }
        }

        // Reads result.success in the same way as the getObservations handler, with the same
        // JSONException cases.
        override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
            LogApp.debug("PendingObs", " Response $rawJsonData")
            val mainJSON = JSONObject(rawJsonData)
            val result = mainJSON.getJSONObject("result")
            return result.getBoolean("success")
        }
    }
}
