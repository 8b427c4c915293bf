/*
 * Sends one child's vaccination requests (load, save, delete) to the medical controller and routes
 * each reply to the matching StatusVaccinationView method. Each public method fills RequestParams
 * and names a task. The private post builds the URL, shows progress at the start and hides it on
 * either outcome. It then hands the raw reply and its "complete" flag to a ResultCallback. A true
 * flag picks the method's own success call, while a false flag or a failed request goes to
 * showError. Nothing but the view is kept between calls, so requests run independently of each
 * other.
 */
package link.admin_side.medical.vaccination.status;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One child's vaccination status: loads it, records a vaccination with its date (and whether it
 * was given before the child joined the setting) and removes a recorded vaccination. Results go
 * straight to the view it was made with.
 */
public class StatusVaccinationPresenter {

    private final StatusVaccinationView view;

    public StatusVaccinationPresenter(StatusVaccinationView view) {
        this.view = view;
    }

    public void showChildList(AsyncHttpClient asyncHttpClient, String childId) {
        RequestParams params = new RequestParams();
        params.put("chid", childId);
        post(asyncHttpClient, "vaccination_status", params, (json, complete) -> {
            if (complete) {
                view.showResult(json);
            } else {
                view.showError(json);
            }
        });
    }

    public void changeVaccination(AsyncHttpClient asyncHttpClient, String childId, String vaccinationId, String date, boolean isBeforeSetting) {
        RequestParams params = new RequestParams();
        params.put("chid", childId);
        params.put("vaccination_id", vaccinationId);
        params.put("date", date);
        // The flag is sent as "1" or "0". For example, true posts before_setting=1 with the task
        // vaccination_status_save.
        params.put("before_setting", isBeforeSetting ? "1" : "0");
        post(asyncHttpClient, "vaccination_status_save", params, (json, complete) -> {
            if (complete) {
                view.changeVaccine(json);
            } else {
                view.showError(json);
            }
        });
    }

    public void removeVaccination(AsyncHttpClient asyncHttpClient, String childId, String vaccinationId) {
        RequestParams params = new RequestParams();
        params.put("chid", childId);
        params.put("vaccination_id", vaccinationId);
        post(asyncHttpClient, "vaccination_status_delete", params, (json, complete) -> {
            if (complete) {
                view.removeVaccine(json);
            } else {
                view.showError(json);
            }
        });
    }

    /**
     * Lets each public method supply its own success call as a lambda, while post keeps the shared
     * progress and failure handling.
     */
    private interface ResultCallback {
        void onResult(String json, boolean complete);
    }

    private void post(AsyncHttpClient asyncHttpClient, String task, RequestParams params, ResultCallback callback) {
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=" + task;
        // Logs the URL with the params' text form appended. The auth token is added only to the
        // posted URL, not to the log.
        LogApp.debug("StatusVaccination", url + "&" + params);
        asyncHttpClient.post(url + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                view.showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean complete) {
                super.onSuccess(statusCode, headers, response, complete);
                view.hideProgress();
                callback.onResult(response, complete);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawData, errorResponse);
                view.hideProgress();
                // A failed request is reported as incomplete, so the caller's else branch shows
                // rawData as the error.
                callback.onResult(rawData, false);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("StatusVaccination", task + " rawJsonData " + rawJsonData);
                // A reply without a boolean "complete" key reads as false, and the caller treats
                // it like a failure.
                return new JSONObject(rawJsonData).optBoolean("complete");
            }
        });
    }
}
