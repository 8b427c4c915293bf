/*
 * Fetches the admin, children and room lists from the server for the medical section screens. Each
 * method sends a POST with an empty JSON-streamed parameter set to the base URL plus a fixed query
 * plus the auth token. Its handler reads result.complete from the body. A true flag sends the raw
 * body to the matching Result command on the view state; a false flag or a transport failure sends
 * the matching Error command instead.
 */
package link.admin_side.medical.medical_sections;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class BaseMedicalSectionPresenter extends MvpPresenter<BaseMedicalSectionContract>{
    /**
     * Supplied by the view's providePresenter and shared by all three requests.
     */
    private AsyncHttpClient asyncHttpClient;

    public BaseMedicalSectionPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    public void getAdminList(){
        RequestParams params = new RequestParams();
        // No parameters are added; these two settings make the params go as a JSON body rather
        // than as form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = "/?option=com_sted_mobile&controller=admin&task=listSted";
        // The logged URL leaves out the auth token that the real request adds on the next line.
        LogApp.debug("medical", TotalApp.getBaseUrl() + url + "&" + params);
        // The token string is appended straight after the query, with no separator added here.
        asyncHttpClient.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // complete is the flag parseResponse returned, so a body like
                // {"result":{"complete":false}} goes to showAdminsError with the same raw text.
                if (complete) {
                    getViewState().showAdminsResult(rawJsonResponse);
                } else {
                    getViewState().showAdminsError(rawJsonResponse);
                }
            }

            // Transport failures are logged and routed to the view's error callback.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                LogApp.debug("medical", "onFailure " + rawJsonResponse + " / " + statusCode);
                // The view gets the throwable's message when there is one, and otherwise the raw
                // body.
                getViewState().showAdminsError(throwable != null ? throwable.getLocalizedMessage() : rawJsonResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Same request shape as getAdminList, aimed at the child management task; the activity later
     * reads "result_active" out of the successful body.
     */
    public void getChildrenList(){
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage";
        LogApp.debug("medical", TotalApp.getBaseUrl() + url + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete) {
                    getViewState().showChildrenResult(rawJsonResponse);
                } else {
                    getViewState().showChildrenError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                LogApp.debug("medical", "onFailure " + rawJsonResponse + " / " + statusCode);
                getViewState().showChildrenError(throwable != null ? throwable.getLocalizedMessage() : rawJsonResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Same shape again for the room list; its query fixes the limitstart and device values instead
     * of taking them from the caller.
     */
    public void getRoomsList(){
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        String url = "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m";
        LogApp.debug("medical", TotalApp.getBaseUrl() + url + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // Only a true complete flag reaches showRoomsResult, where the activity parses the
                // whole body as a room list.
                if (complete) {
                    getViewState().showRoomsResult(rawJsonResponse);
                } else {
                    getViewState().showRoomsError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean complete) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, complete);
                LogApp.debug("medical", "onFailure " + rawJsonResponse + " / " + statusCode);
                getViewState().showRoomsError(throwable != null ? throwable.getLocalizedMessage() : rawJsonResponse);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailed) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
