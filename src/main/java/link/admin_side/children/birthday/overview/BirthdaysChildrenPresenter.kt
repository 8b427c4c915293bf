/*
 * Asks the server for the signed-in administrator and for the birthdays list, each with its own
 * callback, and passes the raw JSON reply to the view's success or error method. getBirthdays
 * holds back its result inside parseResponse until a CountDownLatch supplied by the caller is
 * released, so the caller decides the order of the two replies. Only getBirthdays drives the
 * progress indicator.
 */
package link.admin_side.children.birthday.overview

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
 * Loads the children's birthdays by month, and the signed-in administrator (a room-bound one only
 * sees the birthdays of the children of their room).
 */
@InjectViewState
class BirthdaysChildrenPresenter : MvpPresenter<BirthdaysChildrenView>() {

    /**
     * Sends a GET with the parameter id set to TotalApp.AID; the auth token string is appended to
     * the URL as it is.
     */
    fun getAdmin(httpClient: AsyncHttpClient) {
        val params = RequestParams()
        params.add("id", TotalApp.AID)
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=admin&task=getAdminById" + TotalApp.getAuthToken()
        LogApp.debug("birthdays", "getAdmin $url")
        httpClient.get(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // A null parse result counts as failure, like false, so the view gets the raw
                // reply as its error.
                if (response == true) {
                    viewState.showAdminListSuccess(rawJsonResponse)
                } else {
                    viewState.showAdminListError(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // The error text falls back from the exception message to the raw body, and then
                // to an empty string when both are null.
                viewState.showAdminListError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("birthdays", "getAdmin rawJsonData $rawJsonData")
                // Success means result.complete is true; a body without that object or key makes
                // the JSON calls throw JSONException instead.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }

    /**
     * The reply is held back until countDownLatch is released (by the administrator's reply, or at
     * once when the birthdays are not limited to a room).
     */
    fun getBirthdays(httpClient: AsyncHttpClient, countDownLatch: CountDownLatch) {
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=birthdays&limitstart=0" + TotalApp.getAuthToken()
        LogApp.debug("birthdays", "getBirthdays $url")
        httpClient.get(url, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                // Progress is shown here and hidden in both onSuccess and onFailure, so each
                // finished request closes it.
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if (response == true) {
                    viewState.showBirthdaysListSuccess(rawJsonResponse)
                } else {
                    viewState.showBirthdaysListError(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showBirthdaysListError(throwable?.localizedMessage ?: rawJsonData ?: "")
            }

            // The caller must count the latch down to zero; until then await blocks the thread
            // running this method. Afterwards, a body like {"result": null}, or one with no result
            // key, gives false and goes to the error path.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("birthdays", "getBirthdays rawJsonData $rawJsonData")
                // wait for the administrator, the list is filtered by their room
                countDownLatch.await()
                // "result" holds the months themselves (BirthdaysModel), not a complete flag
                return !JSONObject(rawJsonData).isNull("result")
            }
        })
    }
}
