/*
 * Posts two requests for the parent's meal plan screen and hands each raw JSON answer to the view
 * state: getFoodView asks for one plan by year, month and id, and getList for the whole month.
 * Both send their parameters as a JSON body to the base URL with the auth token appended, show
 * progress on start and hide it on success or failure. A response counts as success only when
 * result.status in its body is true; otherwise the raw body goes to the matching error method. The
 * caller supplies the HTTP client.
 */
package link.parent_side.settings.food.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.InjectViewState;
import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Requests one week's meal plan, and the month's plan for its date range, and passes the raw JSON
 * to the view.
 */
@InjectViewState
public class DailyFoodViewParentPresenter extends MvpPresenter<DailyFoodViewParentView> {

    /**
     * The week menu of the meal plan with this id (in the given year and month).
     */
    public void getFoodView(AsyncHttpClient asyncHttpClient, String year, String month, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("year", year);
        requestParams.put("month", month);
        requestParams.put("id", id);
        // With the JSON streamer on, year, month and id go out as one JSON object body rather than
        // as form fields.
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        // The logged URL shows the parameters but not the auth token.
        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=view" + "&" + requestParams);
        // The token from TotalApp is appended straight onto the query string of the URL.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=view" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // response is the Boolean from parseResponse, so a body such as
                        // {"result":{"status":false}} lands in showError with its full text.
                        if (response) {
                            getViewState().showResult(rawJsonResponse);
                        } else {
                            getViewState().showError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        // A failed request only hides the progress here; this override calls no
                        // error method of the view.
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);
                        // Throws when the body is not JSON or has no result object with a boolean
                        // status.
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");
                    }
                });
    }

    /**
     * The month's meal plan, read for the week's start and end dates.
     */
    public void getList(AsyncHttpClient asyncHttpClient, String year, String month) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("year", year);
        requestParams.put("month", month);
        requestParams.setContentEncoding("application/json");
        requestParams.setUseJsonStreamer(true);
        // Same URL shape as getFoodView but with task=main, and no id is sent.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=main" + TotalApp.getAuthToken(), requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        if (response) {
                            // The year argument is passed through with the body, so the view gets
                            // both together.
                            getViewState().showMainRequestResult(rawJsonResponse, year);
                        } else {
                            getViewState().showMainRequestError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Same status check as in getFoodView, without the debug log.
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");
                    }
                });
    }
}
