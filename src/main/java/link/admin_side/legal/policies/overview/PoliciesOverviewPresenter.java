/*
 * Sends a delete request for one assignment and reports the outcome through the
 * PermissionOverviewView state. deleteAssign posts the authenticated id to the
 * children_manage_delete task. parseResponse reduces the reply to result.complete, and onSuccess
 * picks the success or error callback from that number before hiding the progress that onStart
 * showed.
 */
package link.admin_side.legal.policies.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.legal.permissions.assign.overview.PermissionOverviewView;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Removes a policy or permission assignment; type is the controller, "policies" or "permissions".
 */
public class PoliciesOverviewPresenter extends MvpPresenter<PermissionOverviewView> {

    /**
     * assignId is sent as the id field; type goes into the URL unchanged, so it must already be a
     * valid controller name.
     */
    public void deleteAssign(AsyncHttpClient asyncHttpClient, String assignId, String type) {
        RequestParams params = TotalApp.getAuthRequestParams();
        params.put("id", assignId);
        // Together with the streamer flag these params are sent as a JSON body rather than as form
        // fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_manage_delete";
        LogApp.debug("PoliciesOverview", "deleteAssign " + url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Only complete == 1 counts as success.
                if (response == 1) {
                    getViewState().deleteAssignSuccess(rawJsonResponse);
                } else {
                    getViewState().deleteAssignError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // On a failure only the progress is hidden; neither deleteAssignSuccess nor
                // deleteAssignError is called, so the view shows no message.
                getViewState().hideProgress();
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PoliciesOverview", "rawJsonData " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                // Reads the integer at result.complete; e.g. {"result":{"complete":1}} yields 1
                // and success, while 0 or any other number goes to deleteAssignError. A missing
                // key makes getJSONObject or getInt throw.
                return jsonResponse.getJSONObject("result").getInt("complete");
            }
        });
    }
}
