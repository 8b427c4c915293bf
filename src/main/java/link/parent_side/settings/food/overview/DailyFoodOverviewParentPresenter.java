/*
 * Fetches one month's meal plan for the parent screen and reports it to
 * DailyFoodOverviewParentView. getList posts year and month as a JSON body and reads result.status
 * to decide success. It passes the raw reply to showResult or showError, leaving parsing of the
 * plan itself to the view. Progress is shown on start and hidden on both success and failure.
 */
package link.parent_side.settings.food.overview;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class DailyFoodOverviewParentPresenter extends MvpPresenter<DailyFoodOverviewParentView> {

    private AsyncHttpClient asyncHttpClient;

    public DailyFoodOverviewParentPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void getList(String year, String month){
        RequestParams requestParams = new RequestParams();
        requestParams.put("year",year);
        requestParams.put("month",month);
        requestParams.setContentEncoding("application/json");
        // With the JSON streamer on, the two values go as a JSON object in the request body rather
        // than as form fields.
        requestParams.setUseJsonStreamer(true);
        LogApp.debug("DailyFood", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=meal_planning&task=main" + TotalApp.getAuthToken()+"&"+requestParams);
        // The auth token is part of the URL, while year and month travel in the body.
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
                            getViewState().showResult(rawJsonResponse);
                        } else {
                            // A false status passes the whole raw reply to showError as the
                            // message.
                            getViewState().showError(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        // Uses the error body when there is one, otherwise the throwable's text,
                        // which is "null" if both are missing.
                        getViewState().showError(rawJsonData != null ? rawJsonData : String.valueOf(throwable));
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("DailyFood", "rawJsonData " + rawJsonData);
                        JSONObject jsonObjectResult = new JSONObject(rawJsonData);
                        // Success is read from result.status at the top level, not from
                        // data.complete as in the register calls; a missing key makes this throw.
                        return jsonObjectResult.getJSONObject("result").getBoolean("status");
                    }
                });
    }

}
