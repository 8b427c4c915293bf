/*
 * Loads today's register and the room list, and saves a child's day times over AsyncHttpClient.
 * Each outcome is reported to RegisterTodayView through viewState. Every request counts as a
 * success only when its JSON has result.complete set to true, and the raw body is passed to the
 * view either way. getTodayList holds back its parsing on the caller's CountDownLatch, so the
 * caller must count that latch down or the today list never reaches the view.
 */
package link.admin_side.register.today

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.util.concurrent.CountDownLatch

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * Today's register: the children booked today with their arrival and departure times, the rooms
 * they are grouped by, and saving or clearing one of the four times of a child.
 */
@InjectViewState
class RegisterTodayPresenter : MvpPresenter<RegisterTodayView>() {

    /**
     * The caller owns both the client and the latch. await has no timeout, so the today handler
     * waits for as long as the latch stays above zero.
     */
    fun getTodayList(httpClient: AsyncHttpClient, downLatch: CountDownLatch) {
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=today" + TotalApp.getAuthToken()
        LogApp.debug("registerScreen", "getTodayList $url")
        httpClient.get(url, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // response is nullable. A null result takes the error branch, the same as false.
                if (response == true) {
                    viewState.showTodayListSuccess(rawJsonResponse)
                } else {
                    viewState.showTodayListError(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // The message shown is the exception's localized message if there is one, then the
                // raw body, then an empty string.
                viewState.showTodayListError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("registerScreen", "getTodayList rawJsonData $rawJsonData")
                // wait until the rooms have been received, the list is grouped by them
                downLatch.await()
                // A body that is not JSON, or that lacks "result" or "complete", throws
                // JSONException here.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }

    /**
     * Unlike the other two requests, this shows no progress indicator and takes no latch, so it
     * can run alongside getTodayList.
     */
    fun getRoomsList(httpClient: AsyncHttpClient) {
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart=0&device=m" + TotalApp.getAuthToken()
        LogApp.debug("registerScreen", "getRoomsList $url")
        httpClient.get(url, object : BaseResponseHandler<Boolean>() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) {
                    viewState.showRoomsSuccess(rawJsonResponse)
                } else {
                    viewState.showRoomsError(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // The same fallback order as the today list: exception message, then raw body,
                // then an empty string.
                viewState.showRoomsError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("registerScreen", "getRoomsList rawJsonData $rawJsonData")
                // The same check as the today list: success depends only on result.complete, not
                // on the HTTP status.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }

    /**
     * Saves the four times of the child's day (s11/s12 arrival and departure of the first session,
     * s21/s22 of the second); an empty time clears it. type (1 to 4) names the time that changed,
     * and its value goes back to the view.
     */
    fun saveCustomOrRemove(httpClient: AsyncHttpClient, childId: String, date: String,
                           s11: String, s12: String, s21: String, s22: String, type: Int) {
        // All four times are always sent together, so the server receives the child's whole day,
        // not only the time that changed.
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("date", date)
        params.put("s11", s11)
        params.put("s12", s12)
        params.put("s21", s21)
        params.put("s22", s22)
        // Picks the value echoed back to the view. For example, type 2 with s12 set to "" returns
        // "", which marks the departure of the first session as cleared. Any type other than 1, 2
        // or 3, such as 0 or 5, falls through to s22.
        val value = when (type) {
            1 -> s11
            2 -> s12
            3 -> s21
            else -> s22
        }
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=child_register&task=set_day" + TotalApp.getAuthToken()
        LogApp.debug("registerScreen", "saveCustomOrRemove $url $params")
        httpClient.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response == true) {
                    // type, childId and value are captured before the request, so the view learns
                    // which child and which time the saved reply refers to.
                    viewState.saveCustomOrRemoveSuccess(rawJsonResponse, type, childId, value)
                } else {
                    viewState.saveCustomOrRemoveError(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // Errors from the request itself and from a false "complete" both reach
                // saveCustomOrRemoveError, so the view cannot tell them apart.
                viewState.saveCustomOrRemoveError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("registerScreen", "saveCustomOrRemove rawJsonData $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }
}
