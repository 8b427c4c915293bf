/*
 * Fetches the children's progress overview from the server and gives the view one map from each
 * room to the children in that room. loadProgress posts an empty JSON request. The handler shows
 * the loading indicator when the request starts and hides it on both success and failure.
 * parseResponse reads the reply's success flag. On success, the data object is parsed into rooms
 * and children and grouped by room id; any parse failure is logged and leaves the view without a
 * new list.
 */
package link.parent_side.progress_new.overview

import android.content.Context

import com.google.gson.Gson
import com.loopj.android.http.RequestParams

import java.util.LinkedHashMap

import link.admin_side.progress.progress_new.data.ProgressChild
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseRoom
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class ParentProgressOverviewPresenter(private val appContext: Context, val gson: Gson) : MvpPresenter<ParentProgressOverviewContract>() {

    fun loadProgress() {
        val client = NetworkUtils.getAsyncHttp(appContext)
        val params = RequestParams()
        params.apply {
            setContentEncoding("application/json")
            setUseJsonStreamer(true)
        }
        LogApp.debug("AOLChooserTag", "REQ " + TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=progress&task=children")
        // The auth token is appended right after the query string, so the logged URL above leaves
        // it out.
        client.post(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=progress&task=children" + TotalApp.getAuthToken(), params,
                object : BaseResponseHandler<Boolean>() {

                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // LinkedHashMap keeps rooms in the order the response lists them, so the
                        // view receives rooms in server order.
                        val result = LinkedHashMap<BaseRoom, List<ProgressChild>>()
                        // Any parse error, including null rooms or children, is logged and no
                        // list is sent to the view.
                        try {
                            // Only the data object is handed to Gson; a body without a data object
                            // makes JSONObject throw, which lands in the catch below.
                            val model: ProgressOverviewModel = gson.fromJson(JSONObject(rawJsonResponse).getJSONObject("data").toString(), ProgressOverviewModel::class.java)
                            // group the children under the room they belong to
                            for (i in 0 until model.rooms!!.size) {
                                val progressChild = ArrayList<ProgressChild>()
                                // The room is put in the map before its children are collected, so
                                // a room with no matching children still reaches the view with an
                                // empty list.
                                result[model.rooms!![i]] = progressChild
                                for (j in 0 until model.children!!.size) {
                                    val key = model.rooms!![i].id
                                    val value = model.children!![j].roomId
                                    // A child is added when its roomId equals the room's id, and a
                                    // child whose roomId matches no room is dropped. For example,
                                    // rooms 1 and 2 with children whose roomIds are 1, 2 and 1
                                    // give room 1 two children and room 2 one. Each room scans the
                                    // whole children list.
                                    if (value != null && key == value) {
                                        progressChild.add(model.children!![j])
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            LogApp.debug("AOLChooserTag", "parse error $e rawJsonResponse $rawJsonResponse / $statusCode")
                            return
                        }
                        // Sent only when parsing succeeded.
                        viewState.showProgressList(result)
                    }

                    // Failure only logs and hides the indicator; no list is sent to the view.
                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("AOLChooserTag", "throwable $throwable rawJsonData $rawJsonData / $statusCode")
                        viewState.hideProgress()
                    }

                    // Returns the reply's result.success flag; a reply without a result object or
                    // success key makes JSONObject throw here.
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("AOLChooserTag", "RESP $rawJsonData")
                        val response = JSONObject(rawJsonData)
                        val result = response.getJSONObject("result")
                        return result.getBoolean("success")
                    }
                }
        )
    }
}
