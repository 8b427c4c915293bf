/*
 * Loads, deletes and refreshes a parent's gallery photos over HTTP and reports the results to a
 * Moxy view state. Each public method builds its request and posts it with the shared async client
 * to a gallery_ajax task URL with the auth token appended. An anonymous BaseResponseHandler
 * handles each reply. parseResponse reduces the raw JSON to a status flag or string, and onSuccess
 * then maps the body with Gson into NewPhotoParentItems or GalleriesPhotoItemsChanged before
 * calling the view. Progress is shown on start and hidden on both success and failure only for the
 * gallery and main-list requests; deletes and push lookups show none.
 */
package link.parent_side.gallery.photo.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import link.general.LogApp
import link.general.TotalApp
import link.general.push.PushModel
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged
import link.parent_side.gallery.data.NewPhotoParentItems
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONException
import org.json.JSONObject

class GalleryPhotoParentPresenter(private val context: Context) : MvpPresenter<GalleryPhotoParentViewContract>() {

    /**
     * One client, built from the presenter's context, serves every request this presenter makes.
     */
    private val asyncHttpClient = NetworkUtils.getAsyncHttp(context)
    /**
     * Default Gson, created once in init and reused to map responses in getPhotoGallery and
     * getGalleriesPush.
     */
    private val gson: Gson

    init {
        gson = GsonBuilder().create()
    }

    /**
     * Asks the server to delete one photo by its id, with task sent as type. The view hears only
     * when data.complete comes back as a non-empty string; otherwise the view is not told and
     * keeps showing the photo.
     */
    fun removePhoto(task: String, image: NewPhotoParentItems.NewPhotoParentItem) {
        val requestParams = RequestParams()

        requestParams.put("type", task)
        requestParams.put("id", image.id)
        // Together with the JSON streamer flag, the params go out as a JSON body instead of form
        // fields.
        requestParams.setContentEncoding("application/json")
        requestParams.setUseJsonStreamer(true)
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_photographs_delete"
                + TotalApp.getAuthToken(),
                requestParams,
                object : BaseResponseHandler<String>() {
                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: String?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)

                        if (response != null && response.isNotEmpty()) {
                            viewState.onPhotoRemoved(image)
                        }
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("GalleryRem", "Data $rawJsonData")
                        val responseJSON = JSONObject(rawJsonData)
                        return responseJSON.getJSONObject("data").getString("complete")
                    }
                })
    }

    /**
     * Fetches one child's photos for a gallery type. For "newprogress", the month and year
     * arguments are reused as tab and type; for example, getPhotoGallery("newprogress", id, "1",
     * "2") sends tab=1 and type=2. Any other task sends month and year under those names.
     */
    fun getPhotoGallery(task: String, id: String, month: String, year: String) {
        val requestParams = RequestParams()

        if (task == "newprogress") {
            requestParams.put("tab", month)
            requestParams.put("type", year)
        } else {
            requestParams.put("month", month)
            requestParams.put("year", year)
        }

        requestParams.put("chid", id)
        requestParams.put("galleryType", task)
        LogApp.debug("Gallery", " requestParams $requestParams")

        requestParams.setContentEncoding("application/json")
        requestParams.setUseJsonStreamer(true)
        // Logs the URL with the params joined by "&" and no auth token; the real request below
        // sends the params in the body.
        LogApp.debug("Gallery", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get"
                + "&" + requestParams)
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=photographs_get"
                + TotalApp.getAuthToken(),
                requestParams,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()

                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        // Progress is hidden before the status check, so a false status still
                        // clears the spinner but gives the view nothing else.
                        viewState.hideProgress()
                        if (response == true) {
                            LogApp.debug("galleryPhoto", rawJsonResponse)
                            try {
                                // The whole raw body, not a data node, is mapped to
                                // NewPhotoParentItems; any exception is printed and swallowed, and
                                // then the view gets no callback.
                                viewState.onGotPhotoGallery(gson.fromJson(
                                        JSONObject(rawJsonResponse).toString(),
                                        NewPhotoParentItems::class.java))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, responseBytes: ByteArray?, throwable: Throwable?) {
                        super.onFailure(statusCode, headers, responseBytes, throwable)
                        viewState.hideProgress()
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("Gallery", " ResponsePICTURE $rawJsonData")

                        // Success needs result.status.complete to be true; a missing key throws
                        // instead of yielding false.
                        return JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete")

                    }
                })
    }

    /**
     * Loads the main gallery list by GET, with no params.
     */
    fun getGalleriesPush() {
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=main"
                + TotalApp.getAuthToken(),
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()

                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)

                        if (response == true) {
                            var jsonObject: JSONObject? = null
                            try {
                                // Only the data node is mapped here, unlike getPhotoGallery; if it
                                // is absent, the JSONException is printed, jsonObject stays null
                                // and the view call below is skipped.
                                jsonObject = JSONObject(rawJsonResponse).getJSONObject("data")
                                LogApp.debug("photoMain", jsonObject.toString())
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            if (jsonObject != null) {
                                LogApp.debug("PushBaby", " jsonObject $jsonObject")
                                viewState.onGotGalleriesPush(gson.fromJson(jsonObject.toString(),
                                        GalleriesPhotoItemsChanged::class.java))
                            }
                        }

                        // Runs whatever the status, so the spinner from onStart is cleared on
                        // every success.
                        viewState.hideProgress()
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)

                        viewState.hideProgress()
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("PushBaby", " Raw $rawJsonData")

                        // Posted to the main looper so the view callback runs on the main thread
                        // for every parsed response; since it is queued before the status read
                        // below, it fires even if that read throws.
                        Handler(Looper.getMainLooper()).post { viewState.onGotGalleriesPushResponse() }

                        // The status here is a boolean read straight from result.status, not the
                        // nested complete flag that the other requests read.
                        return JSONObject(rawJsonData).getJSONObject("result").getBoolean("status")
                    }
                })
    }

    /**
     * Fetches the specific photos named by a push, sending their ids as one comma-separated
     * id_list.
     */
    fun getPhotosPush(task: String, pushModel: PushModel) {
        val requestParams = RequestParams()

        requestParams.put("galleryType", task)

        var id_list = StringBuilder()
        // Ids are joined with a comma after each one and the trailing comma is then cut, so
        // ["12","15"] gives "12,15," and then "12,15". A null or empty list falls back to the
        // single option.id. Each list element must be a String, or the cast throws.
        if (pushModel.option.id_list != null && pushModel.option.id_list.size > 0) {
            var i = 0
            val size = pushModel.option.id_list.size
            while (i < size) {
                id_list.append(pushModel.option.id_list[i] as String)
                id_list.append(",")
                i++
            }
            if (id_list.length > 0)
                id_list = StringBuilder(id_list.substring(0, id_list.length - 1))
        } else {
            id_list.append(pushModel.option.id)
        }

        requestParams.put("id_list", id_list.toString())

        // The URL names the task twice, as task and as api_key, and the auth token is appended
        // after both.
        val uri = TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=getPhotoById&api_key=getPhotoById" + TotalApp.getAuthToken()
        LogApp.debug("PushBaby", " uri " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=getPhotoById&api_key=getPhotoById&$requestParams")

        asyncHttpClient.post(uri,
                requestParams,
                object : BaseResponseHandler<Boolean>() {
                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        if (response == true) {
                            // A fresh default Gson, built with the same configuration as the
                            // field.
                            val gson = GsonBuilder().create()
                            var jsonObject: JSONObject? = null
                            try {
                                jsonObject = JSONObject(rawJsonResponse)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                            viewState.onGotPhotosPush(gson.fromJson(jsonObject.toString(), NewPhotoParentItems::class.java))
                        }
                    }

                    @Throws(Throwable::class)
                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("PushBaby", " response $rawJsonData")
                        // Posted to the main thread for every response, success or failure,
                        // before the status is read.
                        Handler(Looper.getMainLooper()).post { viewState.onGotPhotosPushResponse() }

                        return JSONObject(rawJsonData).getJSONObject("result").getJSONObject("status").getBoolean("complete")
                    }
                })
    }
}
