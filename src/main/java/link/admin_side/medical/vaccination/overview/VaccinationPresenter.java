/*
 * Handles the server calls for the vaccination overview screen. showList posts to the overview
 * task, and deleteVaccination posts an id to the delete task. Both append the auth token to the
 * URL and parse result.success from the JSON reply. Both show progress when the request starts,
 * hide it when it ends, and report through getViewState(), which forwards calls to attached views
 * and keeps them for views that attach later.
 */
package link.admin_side.medical.vaccination.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class VaccinationPresenter extends MvpPresenter<VaccinationView> {

    /**
     * Supplied by the fragment and shared by both requests.
     */
    private final AsyncHttpClient asyncHttpClient;

    VaccinationPresenter(AsyncHttpClient httpClient) {
        this.asyncHttpClient = httpClient;
    }

    public void showList() {
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_overview");
        // The request carries no body; the server task is chosen only by the query parameters and
        // token in the URL.
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_overview" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                // The raw body goes to the view, which parses it into VaccinationModelsDto;
                // hideProgress is called only after the list has been handed over.
                getViewState().showResult(response);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawData, errorResponse);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawData + " statusCode " + statusCode);
                getViewState().hideProgress();
                getViewState().showError(rawData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }

    public void deleteVaccination(String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", id);
        // The log shows the parameters as a query string, but the request below sends them in the
        // body.
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_delete" + "&" + requestParams);
        // With the JSON streamer enabled, loopj sends the parameters as a JSON body, so the id
        // arrives as the field "id" rather than form data.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=medical&task=vaccination_delete" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean success) {
                super.onSuccess(statusCode, headers, response, success);
                if (success) {
                    // deleteItem in the fragment starts a fresh showList, so the list reflects the
                    // server after the delete.
                    getViewState().deleteItem(response);
                } else {
                    // A reply with success false counts as a rejected delete, and its whole body
                    // is shown as the error.
                    getViewState().showError(response);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawData, errorResponse);
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable " + throwable + " rawJsonData " + rawData + " statusCode " + statusCode);
                // Like showList's failure path, this one calls hideProgress.
                getViewState().hideProgress();
                getViewState().showError(rawData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getJSONObject("result").getBoolean("success");
            }
        });
    }
}
