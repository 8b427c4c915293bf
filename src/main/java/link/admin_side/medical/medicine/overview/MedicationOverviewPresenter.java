/*
 * Sends the medication list request and the removal request as POSTs to the medical controller
 * with the auth parameters. Each request reports its stages to the view state: progress shown on
 * start, then the result or error, with progress hidden. Both handlers reduce the raw response to
 * its "complete" boolean in parseResponse. The list request passes the whole response string to
 * showMedicationListResult, while removal chooses between result and error using that flag.
 */
package link.admin_side.medical.medicine.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicationOverviewPresenter extends MvpPresenter<MedicationOverviewContract> {

    public void getMedications(AsyncHttpClient httpClient) {
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicament";
        // auth params are not logged
        LogApp.debug("Medication", "getMedications " + url);
        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonString, Boolean isComplete) {
                super.onSuccess(statusCode, headers, jsonString, isComplete);
                // On success the list is shown before progress is hidden; on failure progress is
                // hidden first and then the throwable's message is shown.
                getViewState().showMedicationListResult(jsonString);
                getViewState().hideProgress();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String jsonString, Boolean data) {
                super.onFailure(statusCode, headers, throwable, jsonString, data);
                getViewState().hideProgress();
                getViewState().showMedicationListError(throwable.getLocalizedMessage());
            }
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Medication", "getMedications rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                // org.json's getBoolean throws a JSONException when "complete" is missing or
                // cannot be read as a boolean.
                return jsonObject.getBoolean("complete");
            }
        });
    }

    public void deleteMedicationItem(AsyncHttpClient httpClient, String medicationId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // The id travels as a POST parameter alongside the auth fields; the "&id=" in the debug
        // log only mirrors it.
        params.put("id", medicationId);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=medicamentRemove";
        LogApp.debug("Medication", "deleteMedicationItem " + url + "&id=" + medicationId);
        httpClient.post(url, params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonString, Boolean isComplete) {
                super.onSuccess(statusCode, headers, jsonString, isComplete);
                // A response with complete false counts as a failed removal, and the raw response
                // text goes to the error display.
                if (isComplete) {
                    getViewState().showRemoveMedicationResult(jsonString);
                } else {
                    getViewState().showRemoveMedicationError(jsonString);
                }
                getViewState().hideProgress();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String jsonString, Boolean isComplete) {
                super.onFailure(statusCode, headers, throwable, jsonString, isComplete);
                // Transport or parse failures hide progress and show the throwable's message as the error.
                getViewState().hideProgress();
                getViewState().showRemoveMedicationError(throwable.getLocalizedMessage());
            }
            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("Medication", "deleteMedicationItem rawJsonData " + rawJsonData);
                JSONObject jsonObject = new JSONObject(rawJsonData);
                return jsonObject.getBoolean("complete");
            }
        });
    }
}
