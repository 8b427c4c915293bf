/*
 * Asks the server for one food-menu entry by id and reports back to a Moxy view. Progress shows
 * when the request starts. The handler's parseResponse turns the body into a Boolean from the
 * server's "complete" flag, and onSuccess uses it to send the raw JSON to showResult or showError.
 * Progress is hidden when the request ends, whether it succeeded or failed.
 */
package link.admin_side.daily.foodmenus.view

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class DailyFoodViewPresenter : MvpPresenter<DailyFoodViewView>() {
    /**
     * Returns at once after queuing the request; every result reaches the view only through the
     * handler callbacks below.
     */
    fun getFoodView(asyncHttpClient: AsyncHttpClient, id: String?) {
        val params = RequestParams()
        params.put("id", id)
        params.setContentEncoding("application/json")
        // With the JSON streamer on, the parameters go out as a JSON body rather than as form
        // fields.
        params.setUseJsonStreamer(true)
        LogApp.debug(
            "DailyFood", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=view"
                    + "&" + params.toString()
        )
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=view"
            + TotalApp.getAuthToken(), params,
            object : BaseResponseHandler<Boolean?>() {
                override fun onStart() {
                    super.onStart()
                    // Runs before any response arrives, so showProgress always comes before the
                    // matching hideProgress in onSuccess or onFailure.
                    viewState.showProgress()
                }

                override fun parseResponse(
                    rawJsonData: String, isFailure: Boolean
                ): Boolean {
                    LogApp.debug("DailyFood", "rawJsonData $rawJsonData")
                    val response = JSONObject(
                        rawJsonData
                    )
                    // Only a "complete" value that reads as "true" counts as success; if the key
                    // is missing, getString throws a JSONException.
                    return response.getString("complete") == "true"
                }

                override fun onSuccess(
                    statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    // A false or null result both go to showError, and a null body becomes an
                    // empty string there.
                    if (response == true) {
                        viewState.showResult(rawJsonResponse)
                    } else {
                        viewState.showError(rawJsonResponse.orEmpty())
                    }
                    viewState.hideProgress()
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    // Only the progress indicator is cleared here; the view gets no error message
                    // for a failed request.
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    viewState.hideProgress()
                }
            })
    }
}
