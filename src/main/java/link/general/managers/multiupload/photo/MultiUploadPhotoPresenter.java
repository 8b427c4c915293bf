/*
 * Asks the server for gallery statistics and passes the outcome to the view. While the request
 * runs, the view shows a progress indicator. The handler parses the JSON body to result.success.
 * When success is true, the raw body goes to showPhotoCountResponse; otherwise it goes to
 * showPhotoCountError.
 */
package link.general.managers.multiupload.photo;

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

public class MultiUploadPhotoPresenter extends MvpPresenter<MultiUploadPhotoView> {
    private final AsyncHttpClient asyncHttpClient;
    private boolean isOldProgress;

    /**
     * The flag is fixed at construction and read on every getPhotoSize call.
     */
    MultiUploadPhotoPresenter(Context mContext, boolean isOldProgress) {
        this.isOldProgress = isOldProgress;
        asyncHttpClient = NetworkUtils.getAsyncHttp(mContext);
    }

    public void getPhotoSize() {
        RequestParams params = new RequestParams();
        // The "region" parameter is sent only for the old-progress variant; otherwise the query
        // carries nothing besides the auth token.
        if (isOldProgress) {
            params.add("region", "british_old");
        }
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=gallery_ajax&task=getStatistics" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Boolean responseObject) {
                super.onSuccess(statusCode, headers, s, responseObject);
                getViewState().hideProgress();
                // responseObject is the boolean built by parseResponse, and the view receives the
                // unparsed body in both branches.
                if (responseObject) {
                    getViewState().showPhotoCountResponse(s);
                } else {
                    getViewState().showPhotoCountError(s);
                }

            }

            @Override
            protected Boolean parseResponse(String s, boolean isFailure) throws Throwable {
                LogApp.debug("MultiUpload", "getPhotoSize parseResponse " + s);
                JSONObject json = new JSONObject(s);
                return json.getJSONObject("result").getBoolean("success");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Boolean responseObject) {
                super.onFailure(statusCode, headers, throwable, s, responseObject);
                // A failed request only hides the progress; no error callback reaches the view.
                getViewState().hideProgress();
            }
        });
    }

}
