/*
 * Sends comment and video-removal requests for a gallery video over HTTP and reports the outcome
 * to the view through Moxy's view state. Each method builds JSON-streamed parameters, posts them
 * to a URL made from the app base URL and the auth token, and attaches a response handler. The
 * handler turns the response body into a Boolean in parseResponse and drives progress and result
 * callbacks on getViewState(). Calls are asynchronous, so results arrive through the view
 * callbacks rather than as return values.
 */
package link.parent_side.gallery.video;

import android.content.Context;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class GalleryVideoParentCommentPresenter extends MvpPresenter<GalleryVideoParentCommentContract> {
    private Context context;
    /**
     * One client is made in the constructor and shared by all three requests this presenter sends.
     */
    private final AsyncHttpClient asyncHttpClient;

    GalleryVideoParentCommentPresenter(Context context) {
        this.context = context;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * galleryType must be non-null, because it is both lowercased and compared. The Button is not
     * used here; it is only passed back to the view with the result.
     */
    void sendComment(String vid, String galleryType, String commentText, Button btnAddComment) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("commentText", commentText);
        requestParams.put("galleryType", galleryType.toLowerCase());
        requestParams.put("vid", vid);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" + "\n" + "requestParams"
                + requestParams);

        // The "&type=parents" suffix is added only when galleryType is exactly "parent". For
        // example, "Parent" is sent as "parent" in the body but gets no suffix. The auth token is
        // appended directly after the query string.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_add" + (galleryType.equals("parent") ? "&type=parents" : "") + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();
                getViewState().onSentComment(response, rawJsonResponse, btnAddComment);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponseData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponseData, response);
                LogApp.debug("comm", " FAIL " + rawJsonResponseData + " THROW " + throwable);
                getViewState().hideProgress();
                getViewState().onSendCommentError(btnAddComment);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject result = json.getJSONObject("result");
                return result.getBoolean("status");
            }
        });
    }

    /**
     * Unlike sendComment, a failure here only hides the progress and sends no error callback to
     * the view.
     */
    void getComments(String galleryType, String vid) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("vid", vid);
        requestParams.put("galleryType", galleryType.toLowerCase());
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + "\n" + "requestParams"
                + requestParams);

        // The URL never gets the "&type=parents" suffix, whatever galleryType is.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=videos_comments_get" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().hideProgress();
                getViewState().onGotComments(response, rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponseData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponseData, response);
                LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonResponseData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromFailure) throws Throwable {
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject result = json.getJSONObject("result");
                return result.getBoolean("status");
            }
        });
    }

    /**
     * A null id is left out of the body rather than sent. The same id, null or not, is then passed
     * back in onRemovedVideo.
     */
    void removeVideo(String id) {
        RequestParams requestParams = new RequestParams();
        if (id != null) {
            requestParams.put("id", id);
        }
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);

        // There is no onStart override here, so no progress is shown for this request, even though
        // a failure still calls hideProgress.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=video_gallery&task=ajax_video_delete" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The view hears about a removal only when the server reports it complete. A false
                // result gives no callback at all.
                if (response) {
                    getViewState().onRemovedVideo(id);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponseData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponseData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFromFailure) throws Throwable {
                LogApp.debug("GalleryRem", "Data " + rawJsonData);
                JSONObject json = new JSONObject(rawJsonData);
                JSONObject result = json.getJSONObject("result");
                // The removal response nests one level deeper than the comment responses:
                // result.status is an object, and its "complete" field carries the result.
                JSONObject status = result.getJSONObject("status");
                return status.getBoolean("complete");
            }
        });
    }
}
