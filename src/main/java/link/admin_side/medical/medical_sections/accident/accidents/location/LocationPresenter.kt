/*
 * Loads and deletes accident locations over HTTP and sends the results to the attached view
 * through Moxy's viewState. Each request shows progress when it starts and hides it on success or
 * failure. On failure, showError gets the throwable's message, or "ERROR" when there is none. A
 * load parses the raw JSON with Gson and passes its location list to showLocations. A successful
 * delete starts a new load, so the list refreshes. selectedMergeLocationList is state shared with
 * the fragment, which fills and clears it.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import android.content.Context

import com.google.gson.GsonBuilder
import com.loopj.android.http.RequestParams

import java.util.ArrayList

import link.admin_side.medical.medical_sections.accident.accidents.view.Locations
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations.LocationItem
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class LocationPresenter(private val applicationContext: Context) : MvpPresenter<LocationContract>() {
    /**
     * The fragment clears this on every new list and adds or removes items as checkboxes change.
     */
    val selectedMergeLocationList = ArrayList<LocationItem>()

    fun getLocations() {
        // The auth token is appended directly after the task parameter in the URL.
        NetworkUtils.getAsyncHttp(applicationContext).get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locations" + TotalApp.getAuthToken(),
                object : BaseResponseHandler<Boolean>() {

                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // The list is built from the raw body; this handler does not read the
                        // parsed response flag.
                        val locationItems = GsonBuilder().create().fromJson(rawJsonResponse, Locations::class.java).locations
                        viewState.showLocations(locationItems)
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage?:"ERROR")

                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        // Reads only the "complete" field. JSONObject throws JSONException if the
                        // body is not valid JSON or the key is missing.
                        return JSONObject(rawJsonData).getBoolean("complete")
                    }
                }
        )
    }

    fun deleteLocation(id: String?) {
        val client = NetworkUtils.getAsyncHttp(applicationContext)
        val params = RequestParams()
        // The location id is sent as request parameter "id".
        params.add("id", id)

        client.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=locationremove" + TotalApp.getAuthToken(), params,
                object : BaseResponseHandler<Boolean>() {

                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // Progress is hidden here and shown again by the reload's onStart. The
                        // refreshed list then arrives through showLocations.
                        getLocations()
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        viewState.hideProgress()
                        viewState.showError(throwable?.localizedMessage?:"ERROR")
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        // Works the same way as the parser in getLocations.
                        return JSONObject(rawJsonData).getBoolean("complete")
                    }
                }
        )
    }
}
