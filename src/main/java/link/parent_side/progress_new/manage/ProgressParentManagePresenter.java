/*
 * Fetches progress data from the backend and reports it to the Moxy view state. getDataByChildId
 * posts the child id with stage and type filters to the child_progress task, and getPushChildData
 * posts only the auth parameters to the children task. Both methods share one AsyncHttpClient
 * built from the Context and follow the same callback pattern. onStart shows the progress
 * indicator, and parseResponse reduces the body to result.success. onSuccess then sends the raw
 * body to the result or error method, and either onSuccess or onFailure hides the indicator.
 */
package link.parent_side.progress_new.manage;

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

/**
 * Loads one child's progress (items with their notes) for the parent's progress screen, and the
 * children overview for a screen opened from a push. The view gets the raw response bodies.
 */
public class ProgressParentManagePresenter extends MvpPresenter<ProgressParentManageContract> {

    /**
     * Built once in the constructor and reused for every request this presenter makes.
     */
    protected final AsyncHttpClient asyncHttpClient;

    public ProgressParentManagePresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Only stage and type narrow the request; tab and group are picked on the screen.
     */
    public void getDataByChildId(Long childId, String stage, String type, String tab, String group) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("child_id", childId);
        params.put("filter[stage]", stage);
        params.put("filter[type]", type);
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=child_progress&with[]=notes";
        LogApp.debug("ProgressManagePresenter", "getDataByChildId " + url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // A server that answers with result.success false still lands here, so the view
                // gets the raw body through showChildProgressError rather than through a failure
                // callback.
                if (response) {
                    getViewState().showChildProgressResult(rawJsonResponse);
                } else {
                    getViewState().showChildProgressError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                // A transport or HTTP failure only hides the indicator; the view is not told of
                // any error.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressManagePresenter", "rawJsonData " + rawJsonData);
                // Throws JSONException when the body is not JSON or lacks the result object or its
                // success field.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }

    /**
     * Loads the children overview; the view picks the child with childId out of it.
     */
    public void getPushChildData(long childId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=progress&task=children";
        // Same handler shape as in getDataByChildId, except that a success goes to
        // onGotPushChildData, while errors reuse the child progress error method.
        asyncHttpClient.post(url, params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                if (response) {
                    // childId is the method argument captured by this callback; it is handed back
                    // so the view can find that child in the overview.
                    getViewState().onGotPushChildData(rawJsonResponse, childId);
                } else {
                    getViewState().showChildProgressError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
