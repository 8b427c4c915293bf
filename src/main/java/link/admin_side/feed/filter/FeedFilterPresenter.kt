/*
 * Loads the feed's filter data through AsyncHttpClient and pushes it to a Moxy view state. Each
 * request shows progress on start and hides it on success or failure. parseResponse reduces the
 * reply to a Boolean flag read from its "result" object, and onSuccess uses that flag to choose
 * between a result method and an error method on the view. Both methods hand the view the raw JSON
 * text, leaving parsing to the view.
 */
package link.admin_side.feed.filter

import com.loopj.android.http.AsyncHttpClient
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class FeedFilterPresenter : MvpPresenter<FeedFilterView>() {
    /**
     * Requests the filter sections; this URL adds a slash before the query, unlike the rooms URL.
     */
    fun getList(asyncHttpClient: AsyncHttpClient) {
        val requestUrl = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=get_sections"
        LogApp.debug(TAG_GET, "getList $requestUrl")
        asyncHttpClient.post(requestUrl, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug(TAG_GET, "rawJsonData $rawJsonData")
                // The Boolean returned here becomes the response argument of onSuccess or
                // onFailure.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // A null raw body is passed on as an empty string.
                if (response == true) viewState.showSections(rawJsonResponse ?: "")
                else viewState.showError(rawJsonResponse ?: "")
                viewState.hideProgress()
            }

            // On failure the view only has its progress hidden, and no error method is called.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug(TAG_GET, "onFailure $rawJsonData / $statusCode")
                viewState.hideProgress()
            }
        })
    }

    /**
     * Requests the predefined rooms, with the auth token appended to the end of the URL.
     */
    fun getRooms(asyncHttpClient: AsyncHttpClient) {
        val requestUrl = (TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=predefined_room" + "&task=room&limitstart%20=0&device%20=m" +
                TotalApp.getAuthToken())
        asyncHttpClient.post(requestUrl, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug(TAG_GET, "rawJsonData $rawJsonData")
                // Rooms replies report their state under "complete", not "success" as sections
                // replies do.
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Raw JSON goes to the rooms-specific result or error method, and a null body
                // becomes an empty string.
                if (response == true) viewState.showRoomsResult(rawJsonResponse ?: "")
                else viewState.showRoomsError(rawJsonResponse ?: "")
                viewState.hideProgress()

            }
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug(TAG_GET, "onFailure $rawJsonData / $statusCode")
                viewState.hideProgress()
            }
        })
    }

    /**
     * Log tag shared by both requests.
     */
    companion object {
        private val TAG_GET = "FeedSection"
    }
}
