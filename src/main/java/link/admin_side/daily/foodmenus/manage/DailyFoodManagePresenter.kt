package link.admin_side.daily.foodmenus.manage

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

/**
 * Loads what the food menu add, edit and copy screen needs (the menu, the weeks of a month and
 * the meal helpers) and sends the saved menu. Every request is posted to the meal planning
 * controller and its raw JSON is handed to the view.
 */
@InjectViewState
class DailyFoodManagePresenter : MvpPresenter<DailyFoodManageView>() {

    fun getFoodView(asyncHttpClient: AsyncHttpClient, id: String?) {
        val params = RequestParams()
        params.put("id", id)
        post(asyncHttpClient, "view", params) { viewState.showResult(it) }
    }

    fun getWeeks(asyncHttpClient: AsyncHttpClient, year: String?, month: String?) {
        val params = RequestParams()
        params.put("year", year)
        params.put("month", month)
        post(asyncHttpClient, "main", params) { viewState.showWeeks(it) }
    }

    fun getHelpers(asyncHttpClient: AsyncHttpClient) {
        post(asyncHttpClient, "helpers", RequestParams()) { viewState.showHelpers(it) }
    }

    fun saveMenu(asyncHttpClient: AsyncHttpClient, params: RequestParams) {
        post(asyncHttpClient, "save_menu", params) { viewState.changeMenu(it) }
    }

    fun editMenu(asyncHttpClient: AsyncHttpClient, params: RequestParams) {
        post(asyncHttpClient, "edit_menu", params) { viewState.changeMenu(it) }
    }

    fun copyMenu(asyncHttpClient: AsyncHttpClient, params: RequestParams) {
        post(asyncHttpClient, "copy_menu", params) { viewState.changeMenu(it) }
    }

    /**
     * Posts the params as a JSON body to the given task. A menu ("view") whose "complete" is not
     * "true" goes to the view as an error. The progress of "view" and "main" is closed by the
     * view, which waits for both while an existing menu loads.
     */
    private fun post(asyncHttpClient: AsyncHttpClient, task: String, params: RequestParams, onResult: (String?) -> Unit) {
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        val url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=meal_planning&task=" + task
        LogApp.debug("DailyFood", "$url&$params")
        asyncHttpClient.post(url + TotalApp.getAuthToken(), params,
            object : BaseResponseHandler<Boolean?>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("DailyFood", "rawJsonData $rawJsonData")
                    return JSONObject(rawJsonData).optString("complete") == "true"
                }

                override fun onSuccess(
                    statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?,
                    response: Boolean?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    if (task != "view" && task != "main") {
                        viewState.hideProgress()
                    }
                    if (task == "view" && response != true) {
                        viewState.hideProgress()
                        viewState.showError(rawJsonResponse ?: "")
                    } else {
                        onResult(rawJsonResponse)
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: Boolean?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    viewState.hideProgress()
                }
            })
    }
}
