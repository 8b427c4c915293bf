/*
 * Fetches the parent's departed-children data from the server and pushes it to the view through
 * Moxy's view state. loadWaitingChildrenList posts to the departed endpoint, and the handler first
 * reduces the reply to the data.result.complete flag. In onSuccess it re-reads the raw JSON to
 * refresh the shared register data in TotalApp and possibly ask for a register signature. It then
 * sends the parsed list, or null, to the view. Both view calls go through viewState, so they still
 * reach a view that attaches after the reply.
 */
package link.parent_side.children.departed

import android.content.Context

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.parent_side.register.RegParentItems

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class ChildrenParentDepartedOverviewPresenter(private val appContext: Context) : MvpPresenter<ChildrenParentDepartedOverviewView>() {

    fun loadWaitingChildrenList() {
        NetworkUtils.getAsyncHttp(appContext).post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=departed&task=main" + TotalApp.getAuthToken(), object : BaseResponseHandler<String>() {
            // The return value becomes the response argument of onSuccess; a reply without
            // data.result.complete makes these JSON lookups throw.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                LogApp.debug("Departed", " Raw " + rawJsonData)

                val response: JSONObject = JSONObject(rawJsonData)
                val data = response.getJSONObject("data").getJSONObject("result").getString("complete")
                return data
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: String?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Any flag other than "1" leaves the view untouched, so the previous list stays on
                // screen.
                if (response == "1") {
                    var dataObj: JSONObject? = null

                    if (rawJsonResponse != null) {
                        try {
                            dataObj = JSONObject(rawJsonResponse).getJSONObject("data")
                            // A missing or JSON-null register keeps whatever regParentItems
                            // already holds, and that older value is still checked below.
                            if (!dataObj.isNull("register")) {
                                TotalApp.regParentItems = GsonBuilder().create().fromJson<RegParentItems>(dataObj.getJSONObject("register").toString(), RegParentItems::class.java)
                            }
                            val `object` = TotalApp.regParentItems

                            // Ask for a register signature if any active child has register entries, otherwise drop the register data
                            if (`object` != null && `object`.ActiveChildrenList != null && `object`.ActiveChildrenList.size > 0) {
                                val cnt = `object`.ActiveChildrenList.size
                                // Example: registerList sizes [0, 0, 2] show the dialog at i = 2,
                                // while sizes [0, 0, 0] reach i = 2 with nothing found and clear
                                // regParentItems.
                                for (i in 0 until cnt) {
                                    if (`object`.ActiveChildrenList[i].registerList.size > 0) {
                                        viewState.showDialogRegisterAccept()
                                        break
                                    } else if (i == `object`.ActiveChildrenList.size - 1) {
                                        TotalApp.regParentItems = null
                                        break
                                    }
                                }
                            }

                        } catch (e: JSONException) {
                            // If the failure came after data was read, dataObj is already set and
                            // the list below is still shown.
                            e.printStackTrace()
                        }

                    }

                    // dataObj is null when the raw body was missing or had no data object; the
                    // view then builds an empty list.
                    if (dataObj != null) {
                        val item = Gson().fromJson<LeavingChildrenItems.DepartedChildItem>(dataObj.toString(), LeavingChildrenItems.DepartedChildItem::class.java)
                        viewState.showLeavingChildrenList(item)
                    } else {
                        viewState.showLeavingChildrenList(null)
                    }

                }
            }

        })
    }
}
