/*
 * Fetches the room-by-room list of children with their vaccination status in one POST and reports
 * progress and outcome to the view. showList is the only entry point. Its response handler shows
 * progress at the start and hides it on both success and failure. On success, the "complete" flag
 * of the reply chooses between showResult and showError. All view calls go through getViewState,
 * so a view attached later still receives them.
 */
package link.admin_side.medical.vaccination.children_vaccin;

import com.loopj.android.http.AsyncHttpClient;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Loads the children, grouped by room, with their vaccination status and forwards the raw JSON to
 * ChildVaccinationView through the view state.
 */
@InjectViewState
public class ChildVaccinationPresenter extends MvpPresenter<ChildVaccinationView> {

    private final AsyncHttpClient asyncHttpClient;

    public ChildVaccinationPresenter(AsyncHttpClient httpClient) {
        this.asyncHttpClient = httpClient;
    }

    public void showList() {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_children";
        LogApp.debug("ChildVaccination", "showList " + url);
        // The auth token is appended as is to the query string, and the request has no body
        // parameters.
        asyncHttpClient.post(url + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                getViewState().hideProgress();
                // The whole raw reply is passed on, not a parsed model, so the view does the
                // parsing.
                if (success) {
                    getViewState().showResult(response);
                } else {
                    getViewState().showError(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawData, errorResponse);
                getViewState().hideProgress();
                getViewState().showError(rawData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ChildVaccination", "showList rawJsonData " + rawJsonData);
                // optBoolean gives false when "complete" is missing or not a boolean. A reply of
                // {"complete":true} reaches showResult, and one without the key reaches showError.
                return new JSONObject(rawJsonData).optBoolean("complete");
            }
        });
    }
}
