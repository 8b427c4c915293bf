/*
 * Sends add and edit requests for a vaccination to the server and reports the outcome through the
 * Moxy view state. Both methods build the same JSON body from the form values, post it with the
 * shared AsyncHttpClient, and attach a handler that shows progress on start and reads
 * result.success from the reply. The handler then shows either a result or an error before hiding
 * progress. Editing differs only in that it adds the id field and reports success through
 * showEdited instead of showResult.
 */
package link.admin_side.medical.vaccination.manage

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
class VaccinationManagePresenter(private val asyncHttpClient: AsyncHttpClient) :
        MvpPresenter<VaccinationManageContract>() {

    fun saveVaccination(
        name: String,
        prevents: String,
        gender: String,
        dateTime: String,
        type: String,
        required: String
    ) {
        val requestParams = RequestParams()
        requestParams.put("name", name)
        requestParams.put("prevents", prevents)
        requestParams.put("gender", gender)
        requestParams.put("from_type", type)
        requestParams.put("from_val", dateTime)
        // The from field joins dateTime and type with one space, so dateTime "6" and type "weeks"
        // give "6 weeks"; from_val and from_type are also sent separately.
        requestParams.put("from", "$dateTime $type")
        requestParams.put("required", required)

        // RequestParams prints as a query string here, while the real request sends the same
        // values as a JSON body.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add"
                + "&" + requestParams)
        requestParams.setContentEncoding("application/json")
        // With the JSON streamer on, the parameters go into the post body as a JSON object instead
        // of being form-encoded.
        requestParams.setUseJsonStreamer(true)
        // The request runs asynchronously, so saveVaccination returns before any handler callback
        // runs.
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add"
                + TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                // Progress is shown on request start and hidden in both onSuccess and onFailure.
                viewState.showProgress()
            }

            // isFailure is ignored, so the same parse runs on every body; a body without result or
            // result.success makes JSONObject throw.
            @Throws(Throwable::class)
            protected override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(
                    statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?
            ) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Only an explicit true counts as success; false or a null parsed value turns into
                // the generic ERROR message.
                if (response == true)
                    viewState.showResult(rawJsonResponse)
                else
                    viewState.showError("ERROR")

                // hideProgress runs after showResult or showError, so the view gets the outcome
                // before the progress indicator is removed.
                viewState.hideProgress()
            }

            override fun onFailure(
                    statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?
            ) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                // The throwable's localized message is shown when there is one; a null throwable
                // or a null message falls back to ERROR.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
                viewState.hideProgress()
            }
        })
    }

    fun editVaccination(
            name: String, prevents: String, gender: String, dateTime: String, type: String, required: String, id: String) {
        val requestParams = RequestParams()
        // id is the only field that editVaccination sends and saveVaccination does not; every
        // other field is built the same way.
        requestParams.put("id", id)
        requestParams.put("name", name)
        requestParams.put("prevents", prevents)
        requestParams.put("gender", gender)
        requestParams.put("from_type", type)
        requestParams.put("from_val", dateTime)
        requestParams.put("from", "$dateTime $type")
        requestParams.put("required", required)
        requestParams.setContentEncoding("application/json")
        requestParams.setUseJsonStreamer(true)
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_add"
                + TotalApp.getAuthToken(), requestParams, object : BaseResponseHandler<Boolean>() {

            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            @Throws(Throwable::class)
            protected override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")
            }

            override fun onSuccess(
                    statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String?, response: Boolean?
            ) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true)
                    // Success goes to showEdited instead of showResult, so the view can tell an
                    // edit from an add.
                    viewState.showEdited(rawJsonResponse)
                else
                    viewState.showError("ERROR")

                viewState.hideProgress()
            }

            override fun onFailure(
                    statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?
            ) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
                viewState.hideProgress()
            }
        })
    }
}
