/*
 * Sends photo edits to the server and reports the outcome through the view state. duplicatePhoto
 * and updatePhoto each build form parameters, turn any gallery type containing "parent" into
 * "parent", and post through the shared client. Their handlers show progress on start and hide it
 * on success or failure. They read the reply's result.success flag, fire onPhotoDuplicated or
 * onPhotoUpdated only when it is true, and route failures to showError.
 */
package link.admin_side.galleries.imagegallery.edit;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryPhotoEditPresenter extends MvpPresenter<GalleryPhotoEditContract> {

    /**
     * One client per presenter, fetched at construction and reused by both requests.
     */
    private final AsyncHttpClient asyncHttpClient;

    GalleryPhotoEditPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    void duplicatePhoto(String photoId, String galleryType, String targetType, String targetTab, String targetItem) {
        RequestParams params = new RequestParams();
        params.put("id", photoId);
        // targetType is lowercased and prefixes both values. For example, targetType "Room" with
        // targetTab "5" gives type "room-x" and tab "room-5". Only index 0 is filled, so each call
        // sends one target.
        params.put("eyo[0][type]", targetType.toLowerCase() + "-x");
        params.put("eyo[0][tab]", targetType.toLowerCase() + "-" + targetTab);
        params.put("eyo[0][item]", targetItem);
        // A gallery type such as "parent_photos" is sent as plain "parent"; other values pass
        // through unchanged.
        if (galleryType.contains("parent")) {
            galleryType = "parent";
        }
        // The logged URL appends the params' string form and leaves out the auth token used in the
        // real request.
        LogApp.debug("comm",
                TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_duplicate&galleryType="
                + galleryType + params);
        // The auth token string is joined directly after galleryType, with no separator added
        // here.
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_duplicate&galleryType="
                + galleryType + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean success) {
                // Progress is hidden whatever the flag says; a false flag ends the call with no
                // callback and no error shown.
                super.onSuccess(statusCode, headers, rawResponse, success);
                getViewState().hideProgress();
                if (success) {
                    getViewState().onPhotoDuplicated();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawResponse, errorResponse);
                getViewState().hideProgress();
                // With no throwable, the view gets the literal "ERROR" instead of a message.
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
                LogApp.debug("comm", " FAIL " + rawResponse + " THROW " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawResponse);
                // Expects a JSON body with a result object holding a boolean success; a missing
                // key or a non-JSON body throws JSONException.
                return new JSONObject(rawResponse).getJSONObject("result").getBoolean("success");
            }
        });
    }

    void updatePhoto(String photoId, String galleryType, String title, String description, String finalDate) {
        RequestParams params = new RequestParams();
        // finalDate comes as dd.MM.yyyy, the server expects yyyy:MM:dd HH:mm:ss
        String month = finalDate.substring(3, 5);
        // Slices by position: 0–2 is the day, 3–5 the month and 6–10 the year, so a dd.MM.yyyy
        // input becomes yyyy:MM:dd plus a fixed 12:00:00. The input must have at least 10
        // characters, or substring throws; the separators are not checked.
        String day = finalDate.substring(0, 2);
        String serverDate = finalDate.substring(6, 10) + ":" + month + ":" + day + " 12:00:00";
        params.put("description", description);
        params.put("id", photoId);
        params.put("title", title);
        params.put("date", serverDate);
        if (galleryType.contains("parent")) {
            galleryType = "parent";
        }
        LogApp.debug("comm",
                TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType="
                + galleryType + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=ajax_photographs_update&galleryType="
                + galleryType + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Boolean success) {
                super.onSuccess(statusCode, headers, rawResponse, success);
                getViewState().hideProgress();
                if (success) {
                    // The view receives the original finalDate string, not the converted
                    // serverDate.
                    getViewState().onPhotoUpdated(finalDate);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawResponse, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawResponse, errorResponse);
                getViewState().hideProgress();
                getViewState().showError(throwable != null ? throwable.getLocalizedMessage() : "ERROR");
                LogApp.debug("comm", " FAIL " + rawResponse + " THROW " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawResponse, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + rawResponse);
                return new JSONObject(rawResponse).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
