/*
 * Checks with the server whether the video and photo galleries have room and reports a boolean to
 * a callback supplied by the caller. Each method sends an asynchronous GET on the base URL with
 * the auth token appended. The handler shows the calling activity's progress dialog on start and
 * dismisses it on success or failure. On success an optional view given to the constructor is
 * re-enabled and the raw JSON body decides the callback's value; parse errors are printed and the
 * callback is skipped. The Context must be an ActivityNavigateMoxy, because every handler casts it
 * to reach the dialog.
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

public class MediaSizeAvailable {

    /**
     * Optional: null when built with the no-argument constructor, and then no view is re-enabled.
     */
    private View button;

    public MediaSizeAvailable(View button) {
        this.button = button;
    }

    public MediaSizeAvailable() {
    }

    public void getVideoSize(Context context, final ShowVideoSize showVideoSize) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        // Returns at once; the answer arrives later through showVideoSize, not as a return value.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=getVideoSizeSeting" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) (context)).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (MediaSizeAvailable.this.button != null)
                    MediaSizeAvailable.this.button.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    // The limit is read as long, so a size beyond the int range is kept whole; a
                    // limit of zero or below reports false.
                    long maxSize = jsonObject.getLong("max_size");
                    // These two are read with getInt and must still be present. A missing key
                    // throws, the callback is skipped, and the dialog is still dismissed after the
                    // catch.
                    int totalSize = jsonObject.getInt("total_size");
                    int availableSize = jsonObject.getInt("available_size");
                    boolean showSize;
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
                // On failure only the dialog is dismissed; the callback is not called and the view
                // is left as it is.
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                ((ActivityNavigateMoxy) (context)).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Gallery", " isFailure " + isFailure);
                // The typed value handed to onSuccess is only the failure flag, and onSuccess
                // reads the raw body instead.
                return isFailure;
            }
        });
    }

    public void getPhotoSize(Context context, final ShowPhotoSize showPhotoSize) {
        AsyncHttpClient asyncHttpClient = NetworkUtils.getAsyncHttp(context);
        RequestParams requestParams = new RequestParams();
        // The logged URL appends "&" and the params, to which nothing is added, and it leaves out
        // the auth token that the real request carries.
        LogApp.debug("PhotoSelect", "getPhotoSize " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" +
                "&" + requestParams);

        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                ((ActivityNavigateMoxy) (context)).showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (MediaSizeAvailable.this.button != null)
                    MediaSizeAvailable.this.button.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(rawJsonResponse);
                    JSONObject data = jsonObject.getJSONObject("data");
                    // The count comes from the nested "data" object: an available value of 5 gives
                    // true, and 0 or below gives false. A missing "data" object throws into the
                    // catch, so the callback is skipped.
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
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                ((ActivityNavigateMoxy) (context)).disProgressDialog();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PhotoSelect", "getPhotoSize parseResponse " + rawJsonData);
                // Reads result.success as the typed response; onSuccess does not use it.
                JSONObject jsonObject = new JSONObject(rawJsonData);
                JSONObject jsonObjectChild = jsonObject.getJSONObject("result");
                return jsonObjectChild.getBoolean("success");
            }
        });
    }


    /**
     * Receives the boolean computed from max_size in the success handler of getVideoSize.
     */
    public interface ShowVideoSize {
        public void showVideoSize(boolean isShow);
    }

    /**
     * Receives the boolean computed from data.available in the success handler of getPhotoSize.
     */
    public interface ShowPhotoSize {
        public void showPhotoSize(boolean isShow);
    }


}
