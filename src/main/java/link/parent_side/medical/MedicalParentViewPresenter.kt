/*
 * Loads a child's medical records for the parent app by sending GET requests to medical tasks on
 * the server and passing the raw JSON to the Moxy view state. Each request builds its URL from
 * TotalApp.baseUrl, a task name and TotalApp.getAuthToken(). Each uses a
 * BaseResponseHandler<Boolean> whose parseResponse reduces the body to the value of data.complete.
 * onSuccess forwards a result only when that value is true, and each call pairs showProgress with
 * hideProgress on success or failure. getMedicines differs: it shows progress before the request,
 * reports errors through showError and passes on just the data object.
 */
package link.parent_side.medical

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

@InjectViewState
class MedicalParentViewPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<MedicalParentViewContract>(){

    /**
     * Sends the id as chid, unlike the other methods which send it as id, and on a complete
     * response hands the whole raw body to showResultAMICs.
     */
    fun getAMICs(id: String){
        val params = RequestParams()
        params.add("chid", id)
        asyncHttpClient.get(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=medical&task=individual"+ TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>(){
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Comparing with true also covers a null response, which takes the same path as
                // false.
                if(response == true){
                    viewState.showResultAMICs(rawJsonResponse)
                }
                // Here progress is hidden after the result is shown, whereas the other success
                // handlers hide it first.
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            // Throws JSONException from org.json when the body is not a JSON object or lacks a
            // data object. Otherwise the if simply returns data.complete, which getBoolean also
            // reads from the strings true or false.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("medical", "rawJsonData "+rawJsonData)
                val responseJson = JSONObject(rawJsonData)
                val data = responseJson.getJSONObject("data")
                return if (data.getBoolean("complete")) {
                    true
                } else {
                    false
                }
            }
        })
    }

    fun getMedications(id:String,isLong:Boolean,status:String){
        // For example, isLong true requests task=longview and false requests task=shortview. The
        // auth token is appended straight after that task name with no separator added here.
        val viewType = if (isLong) "longview" else "shortview"
        // RequestParams(key, value) builds the same single-parameter set that add() builds in the
        // other methods.
        val params = RequestParams("id", id)
        asyncHttpClient.get(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=medical&task="+viewType+ TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>(){
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if(response == true){
                    // status is never sent to the server. It and isLong are only echoed back to
                    // the view with the result.
                    viewState.showResultMedications(id,isLong,status,rawJsonResponse)
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                LogApp.debug("shoMed", " rawJsonData $rawJsonData throwable $throwable")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("shoMed", " rawGet $rawJsonData" )
                val responseJson = JSONObject(rawJsonData)
                val data = responseJson.getJSONObject("data")
                return if (data.getBoolean("complete")) {
                    true
                } else {
                    false
                }
            }
        })
    }

    fun getMedicines(isLong:Boolean) {
        // There is no onStart override here, so progress appears as soon as the method is called,
        // before the request starts.
        viewState.showProgress()
        asyncHttpClient.get(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=medical&task=medicament"+ TotalApp.getAuthToken(),
                object : BaseResponseHandler<Boolean>() {
                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        if (response == true) {
                            try {
                                // Re-serialises only the data object, so the view receives that
                                // part of the body rather than the whole response.
                                val status = JSONObject(rawJsonResponse).getJSONObject("data").toString()
                                viewState.showMedicinesResult(status, isLong)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                                viewState.showError("Error")
                            }

                        } else {
                            // A false or null response, meaning data.complete was not true, is
                            // reported as an error here, while the other methods stay silent in
                            // that case.
                            viewState.showError("Error")
                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, onFailure: String?, errorResponse: Boolean?) {
                        LogApp.debug("medic", "throwable " + throwable + " onFailure " + onFailure)
                        viewState.hideProgress()
                        // Kotlin string concatenation turns a null throwable into the text null,
                        // so the view is shown Error: null.
                        viewState.showError("Error: " + throwable)
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("medic", "rawJsonData " + rawJsonData)
                        val responseJson = JSONObject(rawJsonData)
                        val data = responseJson.getJSONObject("data")
                        return if (data.getBoolean("complete")) {
                            true
                        } else {
                            false
                        }
                    }
                })
    }

    /**
     * The id is both sent as a request parameter and passed back to showResultAccidents, together
     * with the status, which is not sent.
     */
    fun getAccidentInc(id:String, status:String){
        val params = RequestParams()
        params.add("id",id)
        asyncHttpClient.get(TotalApp.baseUrl + "/index.php?option=com_sted_parent_mobile&controller=medical&task=accidentview" + TotalApp.getAuthToken(),
                params,object : BaseResponseHandler<Boolean>(){

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()
                if(response == true){
                    viewState.showResultAccidents(id,rawJsonResponse,status)
                }
            }

            // Only hides progress; the failure is neither logged nor shown to the user.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, onFailure: String?, errorResponse: Boolean?) {
                viewState.hideProgress()
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("medic", "rawJsonDataACCIDENT " + rawJsonData)
                val responseJson = JSONObject(rawJsonData)
                val data = responseJson.getJSONObject("data")
                return if (data.getBoolean("complete")) {
                    true
                } else {
                    false
                }
            }
        })
    }
}
