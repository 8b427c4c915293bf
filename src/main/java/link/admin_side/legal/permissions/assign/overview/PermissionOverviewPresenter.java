/*
 * Sends the network requests for the assignment overview and reports each result to the view
 * through Moxy's view state. Every request puts the current type into the controller parameter, so
 * setType must be called first. Each handler shows progress on start, and each parseResponse reads
 * result.complete from the JSON body as an integer. The delete, group-assign and group-list calls
 * treat complete equal to 1 as success. The assignments fetch returns the raw body whatever the
 * value.
 */
package link.admin_side.legal.permissions.assign.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PermissionOverviewPresenter extends MvpPresenter<PermissionOverviewView> {
    private AsyncHttpClient asyncHttpClient;
    /**
     * Either "policies" or "permissions" as set by the fragment. It picks the server controller
     * and, in assignGroup, the name of the parameter that carries the id.
     */
    public String type;
    public void setType(String type) {
        this.type = type;
    }

    public PermissionOverviewPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    public void getAssigns() {
        // Sends the authenticated parameters to the children task. With type "policies", the
        // controller parameter becomes policies.
        RequestParams params = TotalApp.getAuthRequestParams();
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children";
        LogApp.debug("PermissionOverview", "getAssigns " + url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // The raw JSON is passed on without checking complete; the fragment parses and
                // draws it.
                getViewState().showAssignResult(rawJsonResponse);
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                // On failure the error text is the throwable's localized message, not the response
                // body.
                getViewState().showAssignError(throwable.getLocalizedMessage());
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PermissionOverview", "getAssigns rawJsonData " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                return jsonResponse.getJSONObject("result").getInt("complete");
            }
        });
    }

    public void deleteAssign(String assignId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // The assignment id is sent as "id" in a JSON-streamed body along with the authenticated
        // parameters.
        params.put("id", assignId);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl()+"/index.php?option=com_sted_mobile&controller="+type+"&task=children_manage_delete";
        LogApp.debug("PermissionOverview", "deleteAssign "+url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // complete of 1 counts as success and makes the fragment refetch. Any other value
                // reports the raw body as the error.
                if (response == 1) {
                    getViewState().deleteAssignSuccess(rawJsonResponse);
                } else {
                    getViewState().deleteAssignError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                // Transport or parse failures hide progress and report the raw body, empty when
                // missing, as the error text.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                getViewState().deleteAssignError(rawJsonData != null ? rawJsonData : "");
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PermissionOverview", "rawJsonData " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                return jsonResponse.getJSONObject("result").getInt("complete");
            }
        });
    }

    public void assignGroup(String idsChildren, String assignId) {
        RequestParams params = TotalApp.getAuthRequestParams();
        // The children ids are sent as one string under children_list. The assignment id goes
        // under "policies" in policies mode and under "permission" otherwise.
        params.put("children_list", idsChildren);
        if ("policies".equals(type))
            params.put("policies", assignId);
        else
            params.put("permission", assignId);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        String url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=children_create_save";
        LogApp.debug("PermissionOverview", "assignGroup " + url);
        asyncHttpClient.post(url, params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // On success with complete 1, the fragment reloads the overview. Other values go
                // back as error text.
                if (response == 1) {
                    getViewState().assignGroupSuccess(rawJsonResponse);
                } else {
                    getViewState().assignGroupError(rawJsonResponse);
                }
                getViewState().hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                // On failure, the error text is the raw body, or an empty string when there is
                // none.
                getViewState().assignGroupError(rawJsonData != null ? rawJsonData : "");
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("PermissionOverview", "rawJsonData " + rawJsonData);
                JSONObject jsonResponse = new JSONObject(rawJsonData);
                return jsonResponse.getJSONObject("result").getInt("complete");
            }
        });
    }

    public void getGroupsList() {
        // Unlike the other requests, this one starts from empty parameters. The value from
        // TotalApp.getAuthToken() is appended directly to the URL after the task name instead.
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("group", "updateGroups Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=" + type + "&task=group_list_read" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Integer>() {
            @Override
            public void onStart() {
                super.onStart();
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Integer response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                // Here progress is hidden before the result is dispatched, while the other
                // handlers hide it afterwards.
                getViewState().hideProgress();
                if (response == 1) {
                    getViewState().onGetGroupsCompleted(rawJsonResponse);
                } else {
                    getViewState().onGetGroupsError(rawJsonResponse);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Integer errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("group", "updateGroups throwable " + throwable + " rawJsonData " + rawJsonData);
                getViewState().hideProgress();
                // The raw body goes to the view as it is, even when it is null.
                getViewState().onGetGroupsError(rawJsonData);
            }

            @Override
            protected Integer parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("group", "updateGroups Response " + rawJsonData);
                return new JSONObject(rawJsonData).getJSONObject("result").getInt("complete");
            }
        });
    }
}
