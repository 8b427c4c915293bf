/*
 * Sends a medication record to a server address supplied by the caller and reports the outcome
 * through the view state. addRecord packs the form fields into POST parameters and registers a
 * response handler whose callbacks drive the screen. onStart shows progress, and parseResponse
 * reads the complete field of the reply as a Boolean. onSuccess or onFailure then hides progress
 * and reports either the raw reply or an error message.
 */
package link.admin_side.medical.medicine.manage

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class MedicationAddPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<MedicationAddContract>() {
    fun addRecord(medicationId: String?, medicationName: String, reason: String, singleDosage: String, dosageFreq: String,
                  visibilityIndex: Int,  imageBase64: String?, taskUrl: String) {

        val params = RequestParams()
        // id is sent only when given, so a null medicationId posts the record without one.
        if (medicationId != null) {
            params.add("id", medicationId)
        }
        params.add("name", medicationName)
        params.add("reason", reason)
        params.add("dose", singleDosage)
        params.add("frequency", dosageFreq)
        // image is also optional; when present, it is sent as the Base64 text passed in.
        if (imageBase64 != null) {
            params.add("image", imageBase64)
        }
        // Concatenation turns the index into text; for example, visibilityIndex 2 is sent as
        // visibility=2.
        params.add("visibility", "" + visibilityIndex)
        LogApp.debug("medication creation", "medication creation $taskUrl&$params")

        asyncHttpClient.post(taskUrl, params, object : BaseResponseHandler<Boolean?>() {
            override fun onStart() {
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                // A reply of {"complete": false}, or no parsed value, ends here with the fixed
                // message ERROR; only true reaches onRecordAdded, which gets the unparsed JSON
                // text.
                if (response == null || !response) {
                    viewState.showError("ERROR")
                } else {
                    viewState.onRecordAdded(rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // Uses the exception's message when there is one and falls back to ERROR
                // otherwise.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
                LogApp.debug("medicTag", " failRawAdd $rawJsonData")
            }


            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("medicTag", " rawAdd $rawJsonData")
                val jsonResponse = JSONObject(rawJsonData)
                // getBoolean accepts a boolean or a "true"/"false" string under complete; for
                // example, {"complete":true} yields true.
                return jsonResponse.getBoolean("complete")
            }
        })
    }
}
