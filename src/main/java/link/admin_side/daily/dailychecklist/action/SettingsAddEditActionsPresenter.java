/*
 * Sends daily-risk action and risk-area requests to the server over an injected AsyncHttpClient,
 * and reports each result to a Moxy view through getViewState(). Every method follows one pattern.
 * It builds form parameters and calls a URL made from TotalApp's base URL, a fixed query and the
 * auth token appended at the end. It shows progress in onStart, hides it on success or failure,
 * and on success hands the raw response body to a matching view callback. All but
 * getActionsForArea read the boolean result.complete from the JSON reply in parseResponse, and
 * some callbacks fire only when it is true. Failures only hide progress and log; no view method
 * reports them.
 */
package link.admin_side.daily.dailychecklist.action;

import android.view.View;
import android.view.ViewGroup;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.TextInputField;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingsAddEditActionsPresenter extends MvpPresenter<SettingsAddEditActionsContract> {

    /**
     * All requests share this client and nothing serializes them, so with two requests in flight
     * the first one to finish hides the shared progress indicator.
     */
    private final AsyncHttpClient asyncHttpClient;

    /**
     * Package-private, so the presenter is built inside this package with a client the caller
     * supplies.
     */
    SettingsAddEditActionsPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Saves new actions for list id, one per child row of ll_actions. Children with a non-null tag
     * are skipped, and the rest keep their child position as index: with row 0 untagged, row 1
     * tagged and row 2 untagged, the request holds myInputs[0][name] and myInputs[2][name], with a
     * gap at 1. With no children only "list" is sent. Each untagged child must hold a
     * TextInputField with id tif_fragment_add_helper, or the lookup throws before any request is
     * made.
     */
    void addActionFromRiskArea(String id, ViewGroup ll_actions) {
        RequestParams params = new RequestParams();
        params.add("list", id);
        if (ll_actions.getChildCount() > 0) {
            for (int i = 0; i < ll_actions.getChildCount(); i++) {
                if ((ll_actions.getChildAt(i).getTag() == null)) {
                    params.add("myInputs[" + (i) + "][name]", ((TextInputField) ll_actions.getChildAt(i).findViewById(R.id.tif_fragment_add_helper)).getText().toString());
                }
            }
        }
        // Same endpoint and device=m flag as addActions; only the row filtering and the delayed
        // callback differ.
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=task_new_actions_save&device=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart runs before the request goes out, so progress is shown even when
                        // the request later fails; both onSuccess and onFailure hide it again.
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // The view hears of the save only when result.complete is true; a false
                        // value just hides progress.
                        if (response) {
                            try {
                                // The half-second pause comes after progress is hidden and before
                                // the view callback, on whatever thread the client delivers
                                // callbacks on; if interrupted, the trace is printed and the
                                // callback still runs.
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            getViewState().onAddActionFromRiskArea(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        // The view gets no error callback here; the status, throwable and body are
                        // only logged.
                        LogApp.debug("action", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("action", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Unlike editAction, the view is told of success even when "complete" is false.
     */
    void editActionFromRiskArea(String areaId, String actionId, String actionName) {
        // Posts area, actionId and actionName to edit_action; areaId and actionId are handed back
        // to the view together with the body.
        RequestParams params = new RequestParams();
        params.add("area", areaId);
        params.add("actionId", actionId);
        params.add("actionName", actionName);
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=edit_action" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // Runs for every successful HTTP reply; the parsed complete flag is not
                        // checked.
                        getViewState().onEditActionFromRiskArea(areaId, actionId, rawJsonData);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("action", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Deletes actionId from areaId through action_delete; unlike the edit calls, the area key here
     * is "areaId", not "area".
     */
    void removeActionsFromRiskArea(String areaId, String actionId) {
        RequestParams params = new RequestParams();
        params.add("actionId", actionId);
        params.add("areaId", areaId);
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_delete" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // As in editActionFromRiskArea, the view is told whatever result.complete
                        // holds, and gets both ids back with the body.
                        getViewState().onRemoveActionsFromRiskArea(areaId, actionId, rawJsonData);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("actdel", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Differs from addActionFromRiskArea by sending every child row, tagged or not, so indices run
     * 0 to n-1 with no gaps, and by notifying the view without a delay. Every child must contain
     * the tif_fragment_add_helper TextInputField, or the cast or getText call throws before the
     * request is sent.
     */
    void addActions(String id, ViewGroup ll_actions) {
        RequestParams params = new RequestParams();
        params.add("list", id);
        if (ll_actions.getChildCount() > 0) {
            for (int i = 0; i < ll_actions.getChildCount(); i++) {
                // view1 is looked up only to be logged; the parameter value comes from a second
                // lookup of the same id.
                View view1 = ll_actions.getChildAt(i).findViewById(R.id.tif_fragment_add_helper);
                LogApp.debug("action", " view " + view1);
                params.add("myInputs[" + (i) + "][name]", ((TextInputField) ll_actions.getChildAt(i).findViewById(R.id.tif_fragment_add_helper)).getText().toString());
            }
        }
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=task_new_actions_save&device=m" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        if (response) {
                            getViewState().onAddActions(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("action", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("action", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * When id is null the request carries no actionId key at all. The argument named rawJsonData
     * is sent as actionName and idTextActionSet as area.
     */
    void editAction(String id, String idTextActionSet, String rawJsonData) {
        RequestParams params = new RequestParams();
        if (id != null) {
            params.add("actionId", id);
        }
        params.add("area", idTextActionSet);
        params.add("actionName", rawJsonData);
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=edit_action" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // Only a true result.complete reaches onEditAction, which is how this
                        // differs from editActionFromRiskArea.
                        if (response) {
                            getViewState().onEditAction(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("action", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("action", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Posts an empty form to risk_area, so the URL alone carries the query and token.
     */
    void getRiskAreas() {
        RequestParams params = new RequestParams();
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_area" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }


                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // Risk areas are passed on only when result.complete is true.
                        if (response) {
                            getViewState().onGotRiskAreas(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("SettingsAddEdit", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SettingsAddEdit", " rawJsonData " + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * The only GET in this class; it uses the get overload without RequestParams, so the URL alone
     * carries the request.
     */
    void getActions() {
        asyncHttpClient.get(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=action_view" + TotalApp.getAuthToken(), new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // As with the other list calls, a false result.complete leaves the view
                        // without data and only hides progress.
                        if (response) {
                            getViewState().onGotActions(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("settings", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("settings", "" + rawJsonData);
                        JSONObject json = new JSONObject(rawJsonData);
                        JSONObject result = json.getJSONObject("result");
                        return result.getBoolean("complete");
                    }
                }
        );
    }

    /**
     * Uses the "test" controller instead of daily_risk and sends the area under the lowercase key
     * "areaid".
     */
    void getActionsForArea(String areaId) {
        RequestParams params = new RequestParams();
        params.add("areaid", areaId);
        // The logged URL shows params in query form but leaves out the auth token, so it is not
        // the URL actually posted.
        LogApp.debug("find", "getActionsForArea" + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + "&" + params);
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=test&task=actions_for_selectedArea" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // Since parseResponse yields null, response is never unboxed here, and the
                        // view always gets the raw body on success, whatever its content.
                        getViewState().onGotActionsForArea(rawJsonData);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                        LogApp.debug("find", "throwable " + throwable + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("find", "" + rawJsonData);
                        // No JSON is parsed, so a malformed reply or one with complete set to
                        // false still counts as success.
                        return null;
                    }
                }
        );
    }
}
