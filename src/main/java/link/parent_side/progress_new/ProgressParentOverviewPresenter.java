/*
 * Posts the children progress request through the caller's AsyncHttpClient and drives the view
 * state from the handler callbacks. The spinner shows on start. On success, the parsed success
 * flag sends the raw body to showResult or to showError. The spinner then hides after either
 * branch, or after a failure.
 */
package link.parent_side.progress_new;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ProgressParentOverviewPresenter extends MvpPresenter<ProgressParentOverviewContract> {
    public void getData(AsyncHttpClient httpClient) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The auth token is concatenated directly after the task query parameter, and params add
        // no fields beyond the JSON encoding settings.
        httpClient.post(TotalApp.getBaseUrl() + "?option=com_sted_mobile&controller=progress&task=children" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int code, Header[] headers, String raw_response, Boolean result) {
                super.onSuccess(code, headers, raw_response, result);
                if (result)
                    getViewState().showResult(raw_response);
                else
                    getViewState().showError(raw_response);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int code, Header[] headers, Throwable throwable, String raw_response, Boolean result) {
                super.onFailure(code, headers, throwable, raw_response, result);
                // Only hides the spinner, so no message or response text reaches the view on this
                // path.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ProgressOverview", "rawJsonData " + rawJsonData);
                // Reads result.success from the body, so {"result":{"success":true}} gives true; a
                // body without that path makes the JSONObject calls throw JSONException.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("success");
            }
        });
    }
}
