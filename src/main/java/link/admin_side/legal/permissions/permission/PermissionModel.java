/*
 * Sends create and update requests for a permission or policy item, choosing the controller path
 * segment from the flag given at construction. Both methods switch the caller's params to a JSON
 * body and post them to a URL built from the base URL, the controller type, a task name and the
 * auth token. Outcomes go back through the shared group view: onStartRequest when the call begins,
 * and onError with the raw body when the server does not report completion or the request fails.
 * When result.complete is 1, the per-call ItemAdded is notified instead. The two methods differ
 * only in the task name.
 */
package link.admin_side.legal.permissions.permission;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.group.ItemAdded;
import link.admin_side.legal.permissions.group.view.PermissionGroupView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionModel {

    /**
     * Either "policies" or "permissions", fixed by the constructor and inserted into every request
     * URL built here.
     */
    public String type;

    private Context mContext;
    /**
     * Receives the progress and error callbacks for both requests; success goes to the ItemAdded
     * passed with each call instead.
     */
    private PermissionGroupView mGroupPresenter;

    public PermissionModel(Context context, PermissionGroupView groupPresenter, boolean isPolicy) {
        mContext = context;
        mGroupPresenter = groupPresenter;
        if (isPolicy) {
            type = "policies";
        } else {
            type = "permissions";
        }
    }

    public void addPermission(RequestParams params, final ItemAdded itemAdded) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(mContext);
        // These two calls change the caller's params object so the fields go out as a JSON body
        // rather than form fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        // The logged URL leaves out the auth token and shows the params as a query string, while
        // the real call appends the token and sends the params in the body.
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item_create_save"
                + "&" + params);
        asyncHttp.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item_create_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                // complete is the value parseResponse read from result.complete: a body of
                // {"result":{"complete":1}} fires onAdded, while {"result":{"complete":0}} hands
                // the whole body to onError for the view to extract a message.
                if (complete == 1) {
                    itemAdded.onAdded();
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                // The raw body, not the throwable, is what reaches the view, so the view reads any
                // error message from the server's JSON.
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                // Throws if the body is not JSON or lacks result or complete, so only a
                // well-formed reply yields a value for onSuccess.
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }

        });
    }

    /**
     * Same flow as addPermission with the item_update_save task, so one ItemAdded implementation
     * can serve both add and edit.
     */
    public void editPermission(RequestParams params, final ItemAdded itemAdded) {
        AsyncHttpClient asyncHttp = NetworkUtils.getAsyncHttp(mContext);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "addGroup Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item_update_save"
                + "&" + params);
        asyncHttp.post(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=" + type
                + "&task=item_update_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                mGroupPresenter.onStartRequest();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Integer complete) {
                super.onSuccess(statusCode, headers, rawJsonResponse, complete);
                if (complete == 1) {
                    itemAdded.onAdded();
                } else {
                    mGroupPresenter.onError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "addGroup throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "addGroup Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }

        });
    }

}
