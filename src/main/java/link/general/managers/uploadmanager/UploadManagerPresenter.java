/*
 * Sends the upload manager's server requests through one shared AsyncHttpClient and reports
 * results to the screen through the view state. Each request builds its url from the base url, a
 * component chosen by getOption, the task and the auth token. A BaseResponseHandler subclass maps
 * success and failure to view calls. The size and status requests pass raw JSON on success and
 * only log on failure; the delete request alone shows progress, parses the reply and shows errors.
 */
package link.general.managers.uploadmanager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Asks the server for the space used by photos and videos, for the converting state of an
 * uploaded video, and deletes an uploaded video; results go to the upload manager screen as raw
 * JSON.
 */
@InjectViewState
public class UploadManagerPresenter extends MvpPresenter<UploadManagerContract> {

    /**
     * Supplied by the creator and used for every request; this class builds no client of its own.
     */
    private final AsyncHttpClient asyncHttpClient;

    public UploadManagerPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Parents and staff use different server components, and the same choice is made for every
     * request url below.
     */
    private String getOption() {
        return TotalApp.isParent() ? "com_sted_parent_mobile" : "com_sted_mobile";
    }

    /**
     * The video size setting: max_size, total_size and available_size at the top level.
     */
    public void getVideoSize() {
        // Sent with empty RequestParams; everything the server needs is in the url.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=" + getOption() + "&controller=video_gallery&task=getVideoSizeSeting"
                + TotalApp.getAuthToken(), new RequestParams(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                getViewState().onGotVideoSize(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // On failure nothing reaches the view; only a debug log records the body.
                LogApp.debug("uploadService", "getVideoSize FAIL " + rawJsonData);
            }

            // The Boolean result goes unused in these handlers. parseResponse only echoes
            // isFailure, for example false on a success, and the view gets the raw text instead.
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return isFailure;
            }
        });
    }

    /**
     * The photo statistics: data.available, data.limit and data.uploaded.
     */
    public void getPhotoSize() {
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=" + getOption() + "&controller=gallery_ajax&task=getStatistics"
                + TotalApp.getAuthToken(), new RequestParams(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The statistics JSON is passed on unparsed; the view reads data.available,
                // data.limit and data.uploaded itself.
                getViewState().onGotPhotoSize(rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("uploadService", "getPhotoSize FAIL " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return isFailure;
            }
        });
    }

    /**
     * How far the server has converted an uploaded video: data holds the percent under the file
     * name the upload returned.
     */
    public void getStatusVideo(UploadItem uploadItem) {
        RequestParams requestParams = new RequestParams();
        // The file name returned by the upload is sent as files[], and gallery_type selects the
        // gallery. With a GET these parameters go into the query string.
        requestParams.put("files[]", uploadItem.getFileName());
        requestParams.put("gallery_type", uploadItem.getType());
        LogApp.debug("uploadService", "getStatusVideo " + requestParams);
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=" + getOption() + "&controller=video_gallery&task=ajax_convert_status"
                + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // uploadItem is passed back with the JSON so the view can match the status to the
                // item it asked about, since this method can be called for several items.
                getViewState().onGotData(uploadItem, rawJsonResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                LogApp.debug("uploadService", "getStatusVideo FAIL " + rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return isFailure;
            }
        });
    }

    /**
     * Deletes an uploaded video from the gallery it was uploaded to.
     */
    public void deleteVideo(String type, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("gallery_type", type);
        requestParams.put("id", id);
        // Besides the component, the delete task name also differs by role.
        String task = TotalApp.isParent() ? "ajax_video_delete" : "ajax_delete_video";
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=" + getOption() + "&controller=video_gallery&task=" + task
                + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            // onStart runs before the request is sent, so progress shows for the whole request;
            // both success and failure hide it again.
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                getViewState().hideProgress();
                // complete comes from parseResponse. When the server answers complete false,
                // progress is hidden but the view gets neither a deletion nor an error.
                if (complete) {
                    getViewState().onVideoDeleted();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                getViewState().hideProgress();
                // Uses the throwable's localized message, or the text ERROR when no throwable is
                // given.
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Reads result.complete from the body: {"result":{"complete":true}} gives true. A
                // body without that shape makes the JSONObject calls throw JSONException.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
