/*
 * Fetches two lists from the server asynchronously and hands each to a listener. Each method sends
 * its request through the client from NetworkUtils with the base URL and auth token appended, then
 * parses the body in its parseResponse override. onSuccess calls the listener only when parsing
 * produced a non-null object. Failed requests, bodies whose result.complete is false and missing
 * data therefore give no callback at all.
 */
package link.general.utils.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

import link.admin_side.children.data.Children;
import link.admin_side.staff.administartors.Admins;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

/**
 * Lists several screens need: the administrators (admin:listSted) and the current children
 * (sted_child_manage:child_manage).
 */
public class GeneralRequest {

    /**
     * isParent asks the parent side's list of the nursery's staff instead of the admin side's.
     */
    public void getListAdmins(Context context, IGeneralAdmins listener, boolean isParent) {
        // The option parameter picks the parent or the admin endpoint, while controller and task
        // are the same for both.
        String option = isParent ? "com_sted_parent_mobile" : "com_sted_mobile";
        NetworkUtils.getAsyncHttp(context).get(TotalApp.getBaseUrl() + "/index.php?option=" + option
                + "&controller=admin&task=listSted" + TotalApp.getAuthToken(), new BaseResponseHandler<Admins>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Admins admins) {
                super.onSuccess(statusCode, headers, rawJsonResponse, admins);
                if (admins != null) {
                    listener.setAdmins(admins);
                }
            }

            @Override
            protected Admins parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GeneralRequest", "getListAdmins " + rawJsonData);
                // A failed request or result.complete false yields null, so onSuccess skips the
                // listener; otherwise the whole body maps to Admins.
                if (isFailure || !new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")) {
                    return null;
                }
                return new Gson().fromJson(rawJsonData, Admins.class);
            }
        });
    }

    public void getListChildren(Context context, IGeneralChildren listener) {
        // Posted with empty form parameters; the auth token rides in the query string, as in the
        // admins request.
        NetworkUtils.getAsyncHttp(context).post(TotalApp.getBaseUrl()
                + "/?option=com_sted_mobile&controller=sted_child_manage&task=child_manage" + TotalApp.getAuthToken(),
                new RequestParams(), new BaseResponseHandler<Children>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Children children) {
                super.onSuccess(statusCode, headers, rawJsonResponse, children);
                if (children != null) {
                    listener.setChildren(children);
                }
            }

            @Override
            protected Children parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("GeneralRequest", "getListChildren " + rawJsonData);
                if (isFailure) {
                    return null;
                }
                JSONObject response = new JSONObject(rawJsonData);
                // Only the result_active object is mapped. A complete response without it, or with
                // it null, still yields no children.
                if (!response.getJSONObject("result").getBoolean("complete") || response.isNull("result_active")) {
                    return null;
                }
                return new Gson().fromJson(response.getJSONObject("result_active").toString(), Children.class);
            }
        });
    }
}
