/*
 * Asks the server whether there is room for more gallery media and reports a boolean through one
 * of two callback interfaces, one for video and one for photos. Each call sends an asynchronous
 * GET for a fixed controller and task on the base URL with the auth token appended. The handler
 * shows the caller's progress dialog on start and hides it on success or failure. The Context
 * given to either method must be an ActivityNavigateMoxy, because every handler casts it to reach
 * the dialog.
 */
package link.admin_side.galleries;

import android.content.Context;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class AvailableSize {

    /**
     * Optional: null when built with the no-argument constructor, and then no view is re-enabled.
     * It is re-enabled only on a successful response and left as it is on failure.
     */
    private View button;

    public AvailableSize(View button) {
        this.button = button;
    }

    public AvailableSize() {
    }

    public void getVideoSize(Context context, final ShowVideoSize showVideoSize) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();

        LogApp.debug("TAGvideo", " getVideoSize " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting");
        // The request runs asynchronously, so this method returns before any callback runs; the
        // answer reaches the caller only through showVideoSize.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) (context)).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                LogApp.debug("TAGvideo", " rawJsonResponse " + rawJsonResponse);
                if (AvailableSize.this.button != null)
                    AvailableSize.this.button.setEnabled(true);
                // All three keys must be present as numbers. If one is missing or the body is not
                // JSON, getLong throws and the catch prints it, so the callback is never called,
                // but the progress dialog below is still dismissed.
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    long maxSize = jsonObject.getLong("max_size");
                    long totalSize = jsonObject.getLong("total_size");
                    long availableSize = jsonObject.getLong("available_size");
                    LogApp.debug("TAGvideo", " max " + maxSize);
                    boolean showSize = true;
                    // Only max_size decides the answer: 1024 gives true, while 0 or a negative
                    // value gives false.
                    if (maxSize > 0) {
                        showSize = true;
                    } else {
                        showSize = false;
                    }
                    showVideoSize.showVideoSize(showSize);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((ActivityNavigateMoxy) (context)).disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                ((ActivityNavigateMoxy) (context)).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("TAGvideo", " isFailure " + isFailure);
                // The typed value handed to onSuccess is just the failure flag; onSuccess does not
                // read it and works from the raw body instead.
                return isFailure;
            }
        });
    }

    public void getPhotoSize(Context context, final ShowPhotoSize showPhotoSize) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) (context)).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (AvailableSize.this.button != null)
                    AvailableSize.this.button.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // The count comes from the nested "data" object: {"data":{"available":5}}
                    // gives true and {"data":{"available":0}} gives false. A missing "data" object
                    // skips the callback, as in the video request.
                    JSONObject data = jsonObject.getJSONObject("data");
                    long availableSize = data.getLong("available");
                    boolean showSize = true;
                    if (availableSize > 0) {
                        showSize = true;
                    } else {
                        showSize = false;
                    }
                    showPhotoSize.showPhotoSize(showSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((ActivityNavigateMoxy) (context)).disProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                // On failure only the dialog is dismissed; the callback is not called and the view
                // is not re-enabled.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                ((ActivityNavigateMoxy) (context)).disProgressDialog();
            }

            @Override

            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Reads result.success as the typed response, which onSuccess does not use.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject jsonObjectChild = jsonObject.getJSONObject("result");
                return jsonObjectChild.getBoolean("success");
            }
        });
    }

    /**
     * Receives the boolean computed in the success handler of getVideoSize.
     */
    public interface ShowVideoSize {
        public void showVideoSize(boolean isShow);
    }

    public interface ShowPhotoSize {
        public void showPhotoSize(boolean isShow);
    }


}
