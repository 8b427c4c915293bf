/*
 * Sends a new or edited medical concern to the server and reports the result through
 * MedicalConcernAddContract. addConcern builds form parameters and posts them with the
 * AsyncHttpClient that the activity supplies. The response handler shows progress on start, reads
 * the reply's "complete" flag, and turns it into onRecordAdded or an error message. View calls go
 * through getViewState, so Moxy can replay them to the view.
 */
package link.admin_side.medical.medical_sections.concern.manage;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.medical.overview.view.AMICs;
import link.general.LogApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicalConcernAddPresenter extends MvpPresenter<MedicalConcernAddContract> {

    private AsyncHttpClient asyncHttpClient;

    public MedicalConcernAddPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    public void addConcern(AMICs.Concern concern, String chId, String title, String date, String desc, String url) {
        RequestParams requestParams = new RequestParams();

        // An existing concern is identified by its own id and no child id is sent. A new concern
        // is tied to its child through chid.
        if (concern != null) {
            requestParams.add("id", concern.id);
        } else {
            requestParams.add("chid", chId);
        }

        requestParams.add("title", title);
        requestParams.add("date", date);
        requestParams.add("description", desc);
        LogApp.debug("medicTag", " rawJsonData " + requestParams);
        asyncHttpClient.post(url, requestParams, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean state) {
                super.onSuccess(statusCode, headers, rawJsonData, state);
                getViewState().hideProgress();
                // A reply whose complete flag is false hides progress and shows the generic
                // "ERROR" text.
                if (state) {
                    getViewState().onRecordAdded();
                } else {
                    getViewState().showError("ERROR");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonResponse, Boolean response) {
                super.onFailure(statusCode, headers, throwable, rawJsonResponse, response);
                getViewState().hideProgress();
                // Uses the throwable's localized message when it has one, and otherwise the
                // generic "ERROR" text.
                getViewState().showError(throwable.getLocalizedMessage() != null ? throwable.getLocalizedMessage() : "ERROR");
                LogApp.debug("medicTag", " rawJsonData " + rawJsonResponse + " throwable " + throwable);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medicTag", " rawJsonData " + rawJsonData);
                return new JSONObject(rawJsonData).getBoolean("complete");
            }
        });
    }
}
