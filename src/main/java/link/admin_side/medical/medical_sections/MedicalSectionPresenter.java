/*
 * Shared network layer for presenters whose view extends BaseMedicalSectionContract. The three
 * list loaders go through postList, which posts an empty JSON body with the auth token appended to
 * the URL and reports result.complete. postTask posts caller-built params to one task of the
 * medical controller, drives the progress indicator and reports the top-level complete flag. Each
 * path ends in a ResultCallback that routes the raw text to a result method or an error method of
 * the view state.
 */
package link.admin_side.medical.medical_sections;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Common part of the medical section presenters (accidents, concerns, medication forms): the
 * admins, rooms and children lists, and the posting of one medical task whose raw JSON goes to
 * the view. A task given a latch holds its reply back until the three lists have arrived.
 */
public abstract class MedicalSectionPresenter<V extends BaseMedicalSectionContract> extends MvpPresenter<V> {

    /**
     * Receives the raw JSON of a task and whether its "complete" flag was true.
     */
    protected interface ResultCallback {
        /**
         * json is the raw reply on success; on a failed request it is the throwable's message or,
         * without one, the raw reply, and complete is then false.
         */
        void onResult(String json, boolean complete);
    }

    public void getAdminList(AsyncHttpClient asyncHttpClient) {
        postList(asyncHttpClient, "/?option=com_sted_mobile&controller=admin&task=listSted", (json, complete) -> {
            // complete alone chooses the method; e.g. a reply whose result.complete is false still
            // delivers its JSON, to showAdminsError.
            if (complete) {
                getViewState().showAdminsResult(json);
            } else {
                getViewState().showAdminsError(json);
            }
        });
    }

    public void getChildrenList(AsyncHttpClient asyncHttpClient) {
        postList(asyncHttpClient, "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage", (json, complete) -> {
            if (complete) {
                getViewState().showChildrenResult(json);
            } else {
                getViewState().showChildrenError(json);
            }
        });
    }

    public void getRoomsList(AsyncHttpClient asyncHttpClient) {
        postList(asyncHttpClient, "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m", (json, complete) -> {
            if (complete) {
                getViewState().showRoomsResult(json);
            } else {
                getViewState().showRoomsError(json);
            }
        });
    }

    /**
     * Unlike postTask, this path never touches the progress indicator and sends no params beyond
     * the token in the URL.
     */
    private void postList(AsyncHttpClient asyncHttpClient, String url, ResultCallback callback) {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        // The logged URL leaves out the auth token that the request itself appends.
        LogApp.debug("medical", TotalApp.getBaseUrl() + url + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                callback.onResult(rawJsonResponse, complete);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                LogApp.debug("medical", "onFailure " + rawJsonResponse + " / " + statusCode);
                // A throwable's localized message takes precedence over the body, so on failure
                // the view may receive plain text instead of JSON.
                callback.onResult(throwable != null ? throwable.getLocalizedMessage() : rawJsonResponse, false);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                // Requires a result object holding a boolean complete; getJSONObject and
                // getBoolean throw when either is missing.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts one task of the medical controller. A failure reaches the callback as not complete,
     * with the error message as its JSON.
     */
    protected void postTask(AsyncHttpClient asyncHttpClient, String task, RequestParams params, CountDownLatch latch,
                            boolean showProgress, ResultCallback callback) {
        // The task name is appended as given, with no encoding.
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task;
        LogApp.debug("medical", url + "&" + params);
        asyncHttpClient.post(url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                // Progress is shown only on request, but both completion paths below hide it
                // regardless, so a quiet task still sends hideProgress.
                if (showProgress) {
                    getViewState().showProgress();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                getViewState().hideProgress();
                callback.onResult(rawJsonResponse, complete);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                getViewState().hideProgress();
                callback.onResult(throwable != null ? throwable.getLocalizedMessage() : rawJsonResponse, false);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("medical", task + " rawJsonData " + rawJsonData);
                // wait until the admins, rooms and children lists have been received
                if (latch != null) {
                    // With a null latch the reply is parsed at once; otherwise parsing, and with
                    // it the callback, waits until the count reaches zero, and an interruption
                    // throws InterruptedException out of parseResponse.
                    latch.await();
                }
                // Unlike postList, this reads complete at the top level with optBoolean, so a
                // missing key gives false instead of throwing; e.g. {"result":{"complete":true}}
                // yields false here.
                return new JSONObject(rawJsonData).optBoolean("complete");
            }
        });
    }
}
