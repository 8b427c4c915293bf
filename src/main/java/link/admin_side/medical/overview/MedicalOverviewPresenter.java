/*
 * Runs the network calls behind the medical overview and forwards their results to the view
 * through the Moxy view state. getList, getRooms and getChildren are started together with one
 * CountDownLatch. The rooms and children handlers count it down after passing their data to the
 * view, whether they succeed or fail, and getList's parsing waits on it, so the medication list
 * reaches showResult only after both are settled. getData runs on its own and loads one child's
 * detail record on demand. Each request shows progress when it starts, but the handlers differ in
 * which outcomes hide it or report an error.
 */
package link.admin_side.medical.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.CardInfo;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class MedicalOverviewPresenter extends MvpPresenter<MedicalOverviewContract> {
    /**
     * Fetches the medication list. onSuccess passes the raw body to showResult without checking
     * parsedResponse, then hides progress.
     */
    public void getList(AsyncHttpClient httpClient, CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        LogApp.debug("MedicalOverview", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=medical&task=main" + TotalApp.getAuthToken());
        // The request URL is the base URL, a fixed query and the auth token joined as text; the
        // same string is logged just above.
        httpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=medical&task=main" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                getViewState().showResult(response);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, parsedResponse);
                getViewState().hideProgress();
                // On failure the throwable's localized message is shown as the error.
                getViewState().showError(throwable.getLocalizedMessage());
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MedicalOverview", "getList rawJsonData " + rawJsonData);
                // wait until rooms and children have been received
                downLatch.await();
                // This endpoint keeps complete at the top level, while rooms and children nest it
                // under result.
                JSONObject response = new JSONObject(rawJsonData);
                return response.getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the room list and releases one count of downLatch.
     */
    public void getRooms(AsyncHttpClient httpClient, CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        LogApp.debug("MedicalOverview", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken() + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                // parsedResponse is result.complete; when it is false the raw body goes to
                // showError and roomList keeps its previous value.
                if (parsedResponse) {
                    getViewState().showRooms(response);
                } else {
                    getViewState().showError(response);
                }
                // countDown comes after showRooms, so roomList is stored before getList stops
                // waiting; the failure path also counts down, otherwise the list request would
                // wait with no time limit.
                downLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, parsedResponse);
                getViewState().hideProgress();
                // A failed rooms request hides progress and releases the latch but shows no error.
                downLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MedicalOverview", "getData rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Fetches the children list with the same latch rule as getRooms; this post sends no request
     * params.
     */
    public void getChildren(AsyncHttpClient httpClient, CountDownLatch downLatch) {
        RequestParams params = new RequestParams();
        LogApp.debug("MedicalOverview", TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken() + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, response, parsedResponse);
                if (parsedResponse) {
                    getViewState().showChildren(response);
                } else {
                    getViewState().showError(response);
                }
                // Counted down only after showChildren, so children is set before getList
                // continues.
                downLatch.countDown();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse, parsedResponse);
                getViewState().hideProgress();
                getViewState().showError(throwable.getLocalizedMessage());
                // The failure path also counts down, so a failed children request cannot keep the
                // list request waiting.
                downLatch.countDown();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("MedicalOverview", "getChildren rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Loads one child's detail record, sending only the child's id as chid; medicalId and cardInfo
     * are not sent but are carried through to showData.
     */
    public void getData(AsyncHttpClient httpClient, String medicalId, Child model, CardInfo cardInfo) {
        RequestParams params = new RequestParams();
        params.put("chid", model.getId());
        LogApp.debug("medical", "getAMICs " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=individual"
        + TotalApp.getAuthToken() + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=medical&task=individual"
                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody, Boolean parsedResponse) {
                super.onSuccess(statusCode, headers, responseBody, parsedResponse);
                if (parsedResponse) {
                    // The child id is handed on as text next to the medicalId and Child that the
                    // caller supplied.
                    getViewState().showData(responseBody, String.valueOf(model.getId()), medicalId, model, cardInfo);
                } else {
                    getViewState().showError(responseBody);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Boolean parsedResponse) {
                super.onFailure(statusCode, headers, throwable, responseBody, parsedResponse);
                // A failed detail request only hides progress; no error is shown.
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("medical", "rawJsonData " + rawJsonData);
                JSONObject response = new JSONObject(rawJsonData);
                return response.getBoolean("complete");
            }
        });
    }
}
