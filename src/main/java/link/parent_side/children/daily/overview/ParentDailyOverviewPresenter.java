/*
 * Loads a child's daily notes for a given year and month from the parent notes endpoint. The
 * result goes to the view as the raw JSON string, or as an error message on failure. Calls go
 * through getViewState(), so views that are not attached receive the progress, result and error
 * commands when they attach. The progress spinner appears only when isMonthSelected is true, but
 * both the success and failure paths hide it.
 */
package link.parent_side.children.daily.overview;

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

public class ParentDailyOverviewPresenter extends MvpPresenter<ParentDailyOverviewContract> {

    /**
     * The client is obtained from NetworkUtils using the Context given at construction, and every
     * showList call reuses it.
     */
    private AsyncHttpClient asyncHttpClient;

    public ParentDailyOverviewPresenter(Context context) {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Sends child_id, year and month as request parameters. The view gets no output until the
     * request finishes.
     */
    public void showList(String year, String month, Long id, boolean isMonthSelected) {
        RequestParams params = new RequestParams();
        params.put("child_id", id);
        params.put("year", year);
        params.put("month", month);

        // The logged URL joins the parameters with "&" and leaves out the auth token. It therefore
        // does not match the exact URL that the get call below builds.
        LogApp.debug("ParentNew", TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_date"
                + "&" + params);
        // The auth token is appended straight onto the query string. The client then adds the
        // RequestParams to the GET request.
        asyncHttpClient.get(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_date"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (isMonthSelected) getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        LogApp.debug("ParentNew", getClass() + " onSuccess " + response);
                        // The view gets the raw JSON, not the parsed Boolean. A response whose
                        // status is false still reaches showResult, and the view must handle it.
                        getViewState().showResult(rawJsonResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          String rawJsonData, Boolean response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        // Hides progress before showing the error, which leaves the queue ending
                        // with showError.
                        getViewState().hideProgress();
                        getViewState().showError(throwable.getLocalizedMessage());
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("ParentNew", getClass() + " rawJsonData " + rawJsonData);
                        // Expects a response of the form {"result":{"status":true|false}}. The
                        // parsed flag is only logged in onSuccess.
                        return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("status");
                    }
                });
    }
}
