/*
 * Runs the three server requests behind the week-selection screen: list a month's risk weeks,
 * check one week for assessments, and delete one week. Each handler shows progress at start and
 * hides it on success and on failure. Each parseResponse reduces the body to the Boolean at
 * "result"."complete", and that flag decides which view callback runs. The view always receives
 * raw response strings and does its own parsing. The only state is the HTTP client passed to the
 * constructor.
 */
package link.admin_side.daily.dailychecklist.week;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class SelectWeekPresenter extends MvpPresenter<SelectWeekContract> {
    /**
     * Shared by all three requests; each request creates its own handler, so requests in flight do
     * not share state.
     */
    private final AsyncHttpClient asyncHttpClient;

    SelectWeekPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Sent as a GET with week and year as query parameters. The view hears onWeekRemoved only when
     * "complete" is true. A false result or a failure only hides progress.
     */
    void removeWeek(final RiskWeek.RiskWeekItem riskWeekItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("week", riskWeekItem.weeknum);
        requestParams.add("year", riskWeekItem.year);
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_delete&device=m&access_token" + TotalApp.getAuthToken(), requestParams,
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
                            getViewState().onWeekRemoved(riskWeekItem);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("dail", "" + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

    /**
     * Every path shown reports exactly one outcome: true goes to onCheckedForAssessments, false
     * and transport failure go to onCheckedForAssessmentsFailure. The fragment's request counter
     * depends on this one-to-one reporting.
     */
    void checkForAssessments(final RiskWeek.RiskWeekItem riskWeekItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("week", riskWeekItem.weeknum);
        requestParams.add("year", riskWeekItem.year);
        asyncHttpClient.get(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(), requestParams,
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
                            // Passes the full raw body together with the week it belongs to. The
                            // fragment reads "assesments" from the top level of this body.
                            getViewState().onCheckedForAssessments(rawJsonResponse, riskWeekItem);
                        } else {
                            getViewState().onCheckedForAssessmentsFailure();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();

                        // Reported after hiding progress, so that a lost request still decrements
                        // the fragment's counter.
                        getViewState().onCheckedForAssessmentsFailure();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("dail", "" + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }

    /**
     * month is expected as a 1-based number string. The fragment sends Calendar.MONTH + 1.
     */
    void getRiskWeeks(String month, final String year) {
        RequestParams requestParams = new RequestParams();
        requestParams.add("month", month);
        requestParams.add("year", year);
        LogApp.debug("SelectWeekFragment", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_month" + TotalApp.getAuthToken() + "&" + requestParams);

        asyncHttpClient.post(TotalApp.getBaseUrl() +
                        "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_month" + TotalApp.getAuthToken(),
                requestParams, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();

                        // When "complete" is false, only progress is hidden. The fragment is not
                        // called, so the previous month's cards stay on screen.
                        if (response) {
                            getViewState().onGotRiskWeeks(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                        LogApp.debug("SelectWeekFragment", "throwable " + throwable + " rawJsonData " + rawJsonData);

                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SelectWeekFragment", " rawJsonData " + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        jsonObject = jsonObject.getJSONObject("result");
                        return jsonObject.getBoolean("complete");
                    }
                });
    }
}
