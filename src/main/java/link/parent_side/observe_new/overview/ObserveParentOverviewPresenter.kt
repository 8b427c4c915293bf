/*
 * Fetches the parent's progress children with one POST and reports each stage to the view. On
 * start it shows progress. On success it passes the raw body and hides progress; on failure it
 * shows an error and hides progress. Every call goes through the view state, so calls are queued
 * while no view is attached.
 */
package link.parent_side.observe_new.overview

import android.content.Context

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.JsonUtils
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class ObserveParentOverviewPresenter(context: Context) : MvpPresenter<ObserveParentOverviewContract>() {
    /**
     * Built once per presenter from the context passed to the constructor.
     */
    private val asyncHttpClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(context)

    fun getProgressData() {
        val params = RequestParams()
        // The auth token is appended right after the query string, and the request sends no
        // parameters.
        asyncHttpClient.post(
            (TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=progress&task=children" + TotalApp.getAuthToken()),
            params,
            object : BaseResponseHandler<Boolean>() {
                override fun onStart() {
                    viewState!!.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>?,
                    rawJsonResponse: String?,
                    response: Boolean?,
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // The raw body reaches the view whatever the parsed success flag holds; the
                    // fragment reads its own "data" object from it.
                    viewState!!.onGotProgressData(rawJsonResponse)
                    viewState!!.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?,
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    // Uses the throwable's message when there is one; otherwise the message comes
                    // from the response body via JsonUtils.
                    viewState!!.showError(
                        if (throwable != null) throwable.localizedMessage
                        else JsonUtils.getErrorMessage(rawJsonData),
                    )
                    viewState!!.hideProgress()
                    LogApp.debug("actdel", "throwable $throwable rawJsonData $rawJsonData")
                }

                // Reads result.success from the body; a body without that object or field throws
                // JSONException.
                @Throws(JSONException::class)
                override fun parseResponse(
                    rawJsonData: String,
                    isFailure: Boolean,
                ): Boolean {
                    LogApp.debug("actdel", "$rawJsonData")
                    return JSONObject(rawJsonData)
                        .getJSONObject("result")
                        .getBoolean("success")
                }
            },
        )
    }
}
