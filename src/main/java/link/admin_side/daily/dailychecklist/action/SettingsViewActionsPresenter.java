/*
 * Issues the three HTTP calls behind the actions screen and passes the results to the view through
 * Moxy's view state. Each request appends TotalApp's auth token to the base URL, shows progress on
 * start, and hides it on success or failure. On failure the raw response body is handed to
 * showError. getViewActions and removeAction read result.complete in parseResponse and call the
 * view only when it is true, while getActionsForArea forwards the raw body on every success
 * without parsing it.
 */
package link.admin_side.daily.dailychecklist.action;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsViewActionsPresenter extends MvpPresenter<SettingsViewActionsContract> {
    /**
     * Supplied by the fragment's providePresenter; all three requests go through this client.
     */
    private final AsyncHttpClient asyncHttpClient;

    SettingsViewActionsPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }


    void getViewActions() {
        // The logged URL leaves out the auth token that the actual request appends.
        LogApp.debug("settings", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_view");
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_view" + TotalApp.getAuthToken(),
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
                        // A false complete flag ends the request with progress hidden but nothing
                        // shown or reloaded.
                        if (response) {
                            getViewState().onGotViewActions(rawJsonResponse);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
                        LogApp.debug("settings", "throwable " + error + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("settings", "" + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    void removeAction(final ActionsList.ActionItem areaItem) {
        RequestParams params = new RequestParams();
        // The action id and its area id together identify the row to delete on the server.
        params.add("actionId", areaItem.id);
        params.add("areaId", areaItem.area_id);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_delete" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // Only a true complete flag tells the view to drop the row; otherwise the
                        // list stays as it is.
                        if (response) {
                            getViewState().onActionRemoved(areaItem);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
                        LogApp.debug("actdel", "throwable " + error + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);
                        JSONObject jsonObject = new JSONObject(rawJsonData);
                        return jsonObject.getJSONObject("result").getBoolean("complete");
                    }
                });
    }

    void getActionsForArea(String id) {
        RequestParams params = new RequestParams();
        // The area id is sent as the form field "areaid", all lower case, unlike "areaId" in
        // removeAction.
        params.add("areaid", id);
        LogApp.debug("find", "getActionsForArea" + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response);
                        getViewState().hideProgress();
                        // There is no complete check here: the raw body goes to the view, which
                        // parses it as ListActionSelect.
                        getViewState().onGotActionsForArea(rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable error, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, error, rawJsonData, errorResponse);
                        LogApp.debug("find", "throwable " + error + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                        getViewState().showError(rawJsonData);
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("find", "" + rawJsonData);
                        // Returning null leaves the typed response empty, and onSuccess above
                        // never reads it.
                        return null;
                    }
                });
    }
}
