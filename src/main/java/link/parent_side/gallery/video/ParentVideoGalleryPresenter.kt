/*
 * Fetches the parent video gallery data over HTTP and drives a VideoGalleryContract view through
 * Moxy's view state. getGalleriesItem shows progress and sends a GET request. The handler's
 * parseResponse reduces the body to data.complete, and onSuccess treats only "true" as success. It
 * then refreshes the shared TotalApp.regParentItems, may ask for the registration dialog, and
 * passes the data object on to the view.
 */
package link.parent_side.gallery.video

import android.content.Context

import com.google.gson.GsonBuilder
import com.loopj.android.http.AsyncHttpClient

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.parent_side.register.RegParentItems

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class ParentVideoGalleryPresenter(context: Context) : MvpPresenter<VideoGalleryContract>() {
    val asyncHttpClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(context)

    fun getGalleriesItem(){
        LogApp.debug("TAGvideo", "getGalleriesItem Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile" +
                "&controller=video_gallery" +
                "&task=main")

        viewState.showProgress()
        // The auth token string is appended right after task=main with no separator added here, so
        // any query syntax it needs has to come from the token string itself.
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_parent_mobile" +
                "&controller=video_gallery" +
                "&task=main" + TotalApp.getAuthToken() ,
            object : BaseResponseHandler<String>(){
                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    rawJsonResponse: String?,
                    response: String?
                ) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    try {
                        // Logging only: it sits in its own try so that a missing data or msg field
                        // cannot stop the handling below.
                        LogApp.debug("actdel", "checkS " + JSONObject(rawJsonResponse).getJSONObject("data").getString("msg"))
                    }catch (e:Exception){e.printStackTrace()}
                    // response is what parseResponse returned from data.complete, so any value
                    // other than the exact string "true", including null, ends in a generic error.
                    if (response != null && response == "true") {
                        try {
                            val jsonObject = JSONObject(rawJsonResponse).getJSONObject("data")
                            // When register is absent or JSON null, the earlier
                            // TotalApp.regParentItems value is left in place and is still checked
                            // below.
                            if (!jsonObject.isNull("register")){
                                TotalApp.regParentItems = GsonBuilder().create().fromJson(jsonObject.getJSONObject("register").toString(), RegParentItems::class.java)
                            }

                            // Keep the registration items only if some active child has pending registrations
                            if (TotalApp.regParentItems != null && TotalApp.regParentItems.ActiveChildrenList.size>0){
                                // The first active child with a non-empty registerList triggers
                                // the dialog and keeps the items; reaching the last child with
                                // every list empty clears them. Example: sizes [0, 0] clear at i =
                                // 1, while sizes [0, 2] show the dialog at i = 1.
                                for (i in 0 until TotalApp.regParentItems.ActiveChildrenList.size) {
                                    if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size > 0) {
                                        viewState.showDialogRegisterAccept()
                                        break
                                    } else if (i == TotalApp.regParentItems.ActiveChildrenList.size - 1) {
                                        TotalApp.regParentItems = null
                                        break
                                    }
                                }
                            }

                            viewState.showResult(jsonObject.toString())

                        }catch (e:Exception){
                            e.printStackTrace()
                            viewState.showError(e.toString())
                        }
                    } else {
                        viewState.showError("Error")
                    }
                }

                override fun onFailure(
                    statusCode: Int,
                    headers: Array<out Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: String?
                ) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    // A failure only hides progress and logs it; the view gets no showError from
                    // this path.
                    viewState.hideProgress()
                    LogApp.debug("TAGvideo", "getGalleriesItem onFailure " + rawJsonData + " / " +
                            throwable?.message + " / " + statusCode)
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                    LogApp.debug("TAGvideo", "getGalleriesItem parseResponse " + rawJsonData)
                    // getString turns a non-string complete, such as a boolean true, into its
                    // text, which is the form the "true" check in onSuccess compares against; a
                    // missing data or complete field throws instead.
                    val complete = JSONObject(rawJsonData).getJSONObject("data").getString("complete")
                    return complete
                }

            }
            )
    }
}
