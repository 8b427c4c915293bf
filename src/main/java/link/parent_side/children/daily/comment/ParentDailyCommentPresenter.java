/*
 * Loads a daily note's comments and posts new comments for the comment screen, reporting through
 * the Moxy view state. Each method builds form params and posts them to an index.php controller
 * URL with the auth token appended. It attaches a handler whose parseResponse reduces the reply to
 * the boolean result.status. That flag picks between the view's success callback and showError.
 * The progress indicator is shown on start and hidden after either outcome.
 */
package link.parent_side.children.daily.comment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class ParentDailyCommentPresenter extends MvpPresenter<ParentDailyCommentView> {

    /**
     * noteId is sent as the "id" form field; on a true status the whole raw JSON, not the parsed
     * flag, goes to showComments, so the view does its own parsing.
     */
    public void getComments(final AsyncHttpClient httpClient, String noteId) {
        RequestParams params = new RequestParams();
        params.put("id", noteId);
        LogApp.debug("ParentNew", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_id" + "&" + params);
        // The token string is concatenated straight onto the query string, while the params travel
        // as the POST body rather than in the URL.
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=get_note_by_id" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean status) {
                super.onSuccess(statusCode, headers, rawJsonData, status);
                // A reply whose result.status is false still lands in onSuccess, so the raw body
                // is shown as an error message.
                if (status) {
                    getViewState().showComments(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                // hideProgress comes after the success or error call on both paths, so it pairs
                // with the showProgress issued in onStart.
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean status) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, status);
                LogApp.debug("ParentNew", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                // The raw body may be null here; the view's showError ignores null or empty text.
                getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ParentNew", "getGroups Response " + rawJsonData);
                // Expects a root object holding a "result" object; getJSONObject and getBoolean
                // throw JSONException when either key is missing, and that propagates out of
                // parseResponse.
                JSONObject jsonRootObject = new JSONObject(rawJsonData);
                JSONObject jsonObjectResult = jsonRootObject.getJSONObject("result");
                return jsonObjectResult.getBoolean("status");
            }
        });
    }

    /**
     * Posts note_id, comment and child_id; on a true status the view's addComment receives the raw
     * reply and triggers a reload of the comment list.
     */
    public void addComment(final AsyncHttpClient httpClient, String comment, Long childId, String note_id) {
        RequestParams params = new RequestParams();
        params.put("note_id", note_id);
        params.put("comment", comment);
        params.put("child_id", childId);
        LogApp.debug("ParentNew", "getSleepOverview Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=add_comment" + "&" + params);
        httpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=notes&task=add_comment" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean status) {
                super.onSuccess(statusCode, headers, rawJsonData, status);
                if (status) {
                    getViewState().addComment(rawJsonData);
                } else {
                    getViewState().showError(rawJsonData);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean status) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, status);
                LogApp.debug("ParentNew", "getGroups throwable " + throwable + " rawJsonData " + rawJsonData + " statusCode " + statusCode);
                getViewState().showError(rawJsonData);
                getViewState().hideProgress();
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("ParentNew", "getGroups Response " + rawJsonData);
                JSONObject jsonRootObject = new JSONObject(rawJsonData);
                JSONObject jsonObjectResult = jsonRootObject.getJSONObject("result");
                return jsonObjectResult.getBoolean("status");
            }
        });
    }

}
