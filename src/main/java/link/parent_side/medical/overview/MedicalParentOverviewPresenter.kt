/*
 * Requests a parent's medical data from the server and reports each outcome to the Moxy view
 * state, showing progress while a request runs. getMedical loads the medical overview and may
 * replace the app-wide parent registration. getMedications loads medication data. getMedicalInfo
 * posts a child id and returns that child's birth date and age in months. When both of the last
 * two get the same CountDownLatch, the medication body is not parsed until getMedicalInfo has
 * counted it down, and it does that on success and on failure alike.
 */
package link.parent_side.medical.overview

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import link.admin_side.medical.overview.data.MedicalViewItem
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.parent_side.register.RegParentItems
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.CountDownLatch

@InjectViewState
class MedicalParentOverviewPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<MedicalParentOverviewContract>() {

    fun getMedical() {
        LogApp.debug("medical", "getDiaries ${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=medical&task=main")
        asyncHttpClient.post("${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=medical&task=main${TotalApp.getAuthToken()}", object : BaseResponseHandler<String>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, rawJsonResponse: String?, response: String?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Success needs a non-empty value containing "true"; a null, empty or any other
                // value shows the generic error.
                if (!response.isNullOrEmpty() && response.contains("true")) {
                    // The raw body is parsed again here because the parsed value holds only the
                    // complete flag, while the view needs the whole data object.
                    val jsonResult: JSONObject? = JSONObject(rawJsonResponse).getJSONObject("data")
                    // register is optional: when it is absent or JSON null, the stored
                    // registration keeps its previous value; otherwise it is replaced app-wide.
                    if (!jsonResult!!.isNull("register")) {
                        val gson: Gson = GsonBuilder().create()
                        TotalApp.regParentItems = gson.fromJson(jsonResult!!.getJSONObject("register").toString(), RegParentItems::class.java)
                    }
                    // The whole data object, register included, goes to the view as one JSON
                    // string.
                    viewState.showMedicalResult(jsonResult.toString())
                } else {
                    viewState.showError("Error")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: String?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError("Error ${rawJsonData}")
            }

            // Reduces the body to the data.complete field, read as a string; a body without data
            // or complete throws JSONException here.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                LogApp.debug("medical", "TRUE name position${rawJsonData}")
                return JSONObject(rawJsonData).getJSONObject("data").getString("complete")
            }


        })
    }

    /**
     * isLong and medic are not sent; they are handed back unchanged with the result.
     */
    fun getMedications(isLong: Boolean, medic: MedicalViewItem.Medication, countDownLatch: CountDownLatch) {
        viewState.showProgress()
        asyncHttpClient.get("${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=medical&task=medicament${TotalApp.getAuthToken()}", object : BaseResponseHandler<Boolean>() {

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Only an explicit true counts as success; false or a null response shows the
                // generic error.
                if (response == true) {
                    try {
                        viewState.showMedicationShortLongResult(JSONObject(rawJsonResponse).getJSONObject("data").toString(), isLong, medic)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        viewState.showError("Error")
                    }
                } else {
                    viewState.showError("Error")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, onFailure: String?, errorResponse: Boolean?) {
                LogApp.debug("medic", "throwable ${throwable} onFailure ${onFailure}")
                viewState.hideProgress()
                viewState.showError("Error: $throwable")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("medic", "rawJsonData ${rawJsonData}")
                // Holds the result back until the caller's latch has been released
                countDownLatch.await()
                // Example: with a latch of count 1, this parse stays blocked until
                // getMedicalInfo's handler counts it down to 0; with count 2 it needs two such
                // countdowns.
                return JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")
            }


        })
    }

    /**
     * id is posted as the chid form field; medication may be null and is only handed back with the
     * child's data.
     */
    fun getMedicalInfo(id: String, medication: MedicalViewItem.Medication?, countDownLatch: CountDownLatch) {
        viewState.showProgress()
        val params = RequestParams("chid", id)
        asyncHttpClient.post("${TotalApp.baseUrl}/index.php?option=com_sted_parent_mobile&controller=medical&task=individual${TotalApp.getAuthToken()}", params, object : BaseResponseHandler<Boolean>() {

            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // Counted down before the response is checked, so a waiting getMedications parse
                // is released even when this result turns out to be an error.
                countDownLatch.countDown()
                if (response == true) {
                    try {
                        // Expects data.result.child_info; a missing level throws JSONException,
                        // which is caught and shown as the generic error.
                        val jsonObject = JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("result").getJSONObject("child_info")
                        // birth and age_month are passed on as strings without being parsed.
                        val birthDate = jsonObject.getString("birth")
                        val ageMonth = jsonObject.getString("age_month")
                        viewState.showMedicationInfoResult(medication, birthDate, ageMonth)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        viewState.showError("Error")
                    }
                } else {
                    viewState.showError("Error")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("actdel", "throwable ${throwable} rawJsonData ${rawJsonData}")
                viewState.hideProgress()
                viewState.showError("Error: $rawJsonData")
                // Counted down on failure too, so the latch reaches zero on either outcome.
                countDownLatch.countDown()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("actdel", "${rawJsonData}")
                return JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete")
            }
        })
    }
}
