/*
 * Sends photo gallery comment requests to the server and reports the outcome to the view through
 * Moxy's viewState. Each of the three public methods builds RequestParams, logs a debug form of
 * the URL, and fires an asynchronous request on the shared AsyncHttpClient. Each anonymous
 * BaseResponseHandler reduces the body to the Boolean found at result.complete, and onSuccess acts
 * only when that value is true. Only showComments drives the progress indicator and reports an
 * error to the view; adding and removing comments give the view no callback when the call fails or
 * complete is false.
 */
package link.admin_side.galleries.imagegallery.comment

import android.content.Context

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class GalleryPhotoCommentsPresenter(val context: Context) : MvpPresenter<GalleryPhotoCommentsContract>() {

    /**
     * Created once with the presenter from its context and reused by every request below.
     */
    private val asyncHttpClient: AsyncHttpClient = NetworkUtils.getAsyncHttp(context)

    /**
     * Posts a new comment, with task filling the type query value and the form carrying the text
     * plus three ids; the view only hears onCommentAdded, and only when complete is true.
     */
    fun sendComment(comment: String, id: String, recordId: String, chid: String, task: String) {
        val params = RequestParams().apply {
            put("commenttext", comment)
            put("id", id)
            put("record_id", recordId)
            put("chid", chid)
        }



        // Debug output only; this URL appends the params after "&" and leaves out the auth token,
        // so it is not the exact address that gets posted.
        LogApp.debug("comm", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=" + task +
                "&" + params)


        // The auth token is concatenated straight after task, and params travel in the POST body.
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_add_comment&type=" + task +
                TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is nullable, so both null and false count as not added.
                if (response != null && response) {
                    viewState.onCommentAdded()
                }
            }

            // Only logs; the view receives no callback on failure.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("comm", " FAIL $rawJsonData THROW $throwable")


            }

            // Produces the Boolean handed on as response: a body of {"result":{"complete":true}}
            // returns true, while a missing result object or complete key makes getJSONObject or
            // getBoolean throw JSONException.
            override fun parseResponse(rawJsonData: String?, isFailure: Boolean): Boolean {
                LogApp.debug("comm", " Send $rawJsonData")

                val resp = JSONObject(rawJsonData)
                val result = resp.getJSONObject("result")

                return result.getBoolean("complete")

            }

        })
    }

    /**
     * Loads comments for imageId, with task as the controller task; show is never sent and is only
     * passed back to the view together with the raw JSON.
     */
    fun showComments(imageId: String, task: String, show: Boolean) {
        val params = RequestParams().apply {
            put("iid", imageId)
        }

        LogApp.debug("comm", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_comments&task=" + task +
                "&" + params)

        asyncHttpClient.get(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_comments&task=" + task +
                TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            // Progress is shown here and hidden in both onSuccess and onFailure, so it is cleared
            // whichever callback ends the request.
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.hideProgress()

                // The view gets the whole raw body to parse itself; a false or null result becomes
                // the generic "Error" message.
                if (response != null && response) {
                    viewState.onShowCommentsSuccess(rawJsonResponse, show)
                } else {
                    viewState.showError("Error")
                }
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("comm", " throwable " + throwable?.message + " rawJsonData " + rawJsonData)
                viewState.hideProgress()
            }

            // Same result.complete rule as in sendComment, with JSONException on a missing key.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("comm", " Response $rawJsonData")

                val resp = JSONObject(rawJsonData)
                val result = resp.getJSONObject("result")

                return result.getBoolean("complete")

            }

        })
    }

    /**
     * Deletes comment id from the item videoId with a GET; the callback captures id so the view
     * learns which comment to drop.
     */
    fun removeComments(id: String, videoId: String, task: String) {
        val params = RequestParams().apply {
            add("comment_id", id)
            add("id", videoId)
        }

        LogApp.debug("comm", TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=$task" +
                "&$params")

        asyncHttpClient.get(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_delete_comment&type=" + task +
                TotalApp.getAuthToken(), params, object : BaseResponseHandler<Boolean>() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Only a true complete notifies the view; without an onFailure override, failures
                // reach the view not at all.
                if (response != null && response) {
                    viewState.onCommentRemoved(id)
                }
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("comm", " Response $rawJsonData")

                val resp = JSONObject(rawJsonData)
                val result = resp.getJSONObject("result")

                return result.getBoolean("complete")

            }

        })
    }
}
