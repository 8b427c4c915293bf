/*
 * Sends child permission or policy requests to the server and relays the result: signature saves,
 * record saves and record lookups each POST JSON params to a com_sted_mobile URL whose controller
 * segment comes from type. Each response is parsed to the integer result.complete, and 1 counts as
 * success while any other value goes to mGroupPresenter.onError with the raw body. Successful
 * saves send a local broadcast with action babys_permission_added_assign. Lookups hand the raw
 * JSON to an EditInfoPermission callback. Each method builds its own client from NetworkUtils, so
 * the only shared state is type and the two references set in the constructor.
 */
package link.admin_side.legal.permissions.assign;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

public class PermissionAssignModel {

    /**
     * Used for the HTTP client and for LocalBroadcastManager, so broadcasts reach only receivers
     * in this app's process.
     */
    private Context mContext;
    /**
     * Receives the raw body whenever complete is not 1, and in getEditInfoCheck also on HTTP
     * failure.
     */
    private PermissionGroupView mGroupPresenter;
    /**
     * Controller segment of every request URL; it is public and mutable, so changing it after
     * construction redirects later calls.
     */
    public String type;

    /**
     * isPerm true selects the policies controller and false selects permissions;
     * AssignPermissionsItems uses the same flag meaning, where true picks policies.
     */
    public PermissionAssignModel(Context context, PermissionGroupView groupPresenter, boolean isPerm) {
        mContext = context;
        mGroupPresenter = groupPresenter;
        if (isPerm) {
            this.type = "policies";
        } else
            this.type = "permissions";

    }

    /**
     * Saves or clears one parent's signature for record id. isParent_1 chooses the parent_1_* keys
     * and ctlSignature_data_canvas; otherwise the parent_2_* keys and ctlSignature2_data_canvas
     * are used. A null sign sends the name with the clear flag true and no canvas data. Example:
     * isParent_1=false with sign=null sends id, parent_2_name and parent_2_sig_clear=true.
     */
    public void signPermission(boolean isParent_1, String id, String parent, String sign, int positions) {
        AsyncHttpClient httpclient = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        if (isParent_1) {
            params.put("parent_1_name", parent);
            if (sign != null) {
                params.put("ctlSignature_data_canvas", sign);
                params.put("parent_1_sig_clear", false);
            } else params.put("parent_1_sig_clear", true);
        } else {
            params.put("parent_2_name", parent);
            if (sign != null) {
                params.put("ctlSignature2_data_canvas", sign);
                params.put("parent_2_sig_clear", false);
            } else {
                params.put("parent_2_sig_clear", true);
            }
        }
        // With the JSON streamer on, loopj sends params as a JSON body instead of form fields; the
        // other two requests do the same.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        // The logged URL puts the params text where the real request puts the auth token, so the
        // log does not show the token.
        LogApp.debug("assign", " signPermission " + TotalApp.getBaseUrl() +

                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save_signatures"

                + "&" + params);

        // getAuthToken is appended directly after the task name; no separator is added here.
        httpclient.post(TotalApp.getBaseUrl() +

                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save_signatures"

                + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                // response is the complete value read in parseResponse below. A body
                // {"result":{"complete":1}} yields 1 and sends the broadcast, while complete 0
                // passes the raw body to onError.
                if (response == 1)
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_permission_added_assign"));
                else
                    mGroupPresenter.onError(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Integer parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", " rawJsonData " + rawData);
                JSONObject mainObject = new JSONObject(rawData);
                JSONObject result = mainObject.getJSONObject("result");
                return result.getInt("complete");
            }
        });
    }

    /**
     * Saves a record whose params the caller builds; those params are switched to JSON mode in
     * place before sending. On complete 1, itemAdded.onAdded runs first and the broadcast follows.
     */
    public void savePermission(RequestParams params, final ItemAdded itemAdded) {
        AsyncHttpClient httpclient = NetworkUtils.getAsyncHttp(mContext);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("assign", "savePermission Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save" + "&" + params);
        httpclient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_save" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response == 1) {
                    itemAdded.onAdded();
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("babys_permission_added_assign"));
                } else
                    mGroupPresenter.onError(rawJsonData);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
            }

            @Override
            protected Integer parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", " savePermission " + rawData);
                JSONObject mainObject = new JSONObject(rawData);
                JSONObject result = mainObject.getJSONObject("result");
                return result.getInt("complete");
            }
        });
    }


    /**
     * Fetches one record for editing by id. On complete 1, the whole raw body, not just result,
     * goes to editInfoPermission.setData in unparsed form.
     */
    public void getEditInfoCheck(String id, final EditInfoPermission editInfoPermission) {

        LogApp.debug("assign2", "getEditInfoCheck ID " + id);
        AsyncHttpClient httpclient = NetworkUtils.getAsyncHttp(mContext);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("assign", "getEditInfoCheck Request " + TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_view" + "&" + params);
        httpclient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_view" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonData, response);
                if (response == 1) {
                    editInfoPermission.setData(rawJsonData);
                } else {
                    mGroupPresenter.onError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("assign", "getEditInfoCheck throwable " + throwable + " rawJsonData " + rawJsonData);
                mGroupPresenter.onError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawData, boolean isFailure) throws Throwable {
                LogApp.debug("assign", "getEditInfoCheck Response " + rawData);
                JSONObject mainObject = new JSONObject(rawData);
                JSONObject result = mainObject.getJSONObject("result");

                return result.getInt("complete");
            }
        });
    }

}
