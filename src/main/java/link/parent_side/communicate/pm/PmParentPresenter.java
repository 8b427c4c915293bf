/*
 * Sends the parent-side private-message requests (overview, open dialog, add, edit and delete) as
 * JSON POSTs through one AsyncHttpClient and reports the results to the view. Each URL has
 * TotalApp.getAuthToken() appended directly after its controller and task parameters. Each
 * handler's parseResponse pulls one string field out of the body, and that field reaches onSuccess
 * as response, while rawJsonData still carries the full body for the view. The overview request
 * reports progress and success through Moxy's getViewState(); the other four call the
 * PrivateMsgContract given to the constructor, and a successful edit also needs the MsgEditor set
 * beforehand.
 */
package link.parent_side.communicate.pm;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.parent.private_msg.PrivateMsgContract;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class PmParentPresenter extends MvpPresenter<PrivateMsgContract> {

    /**
     * Applies a confirmed edit on the device. It must be set through setMsgEditor before an edit
     * response succeeds, because the edit handler calls it without a null check.
     */
    PrivateMsgPresenter.MsgEditor msgEditor;
    private Activity mContext;
    /**
     * Receives progress, results and errors for every request except the overview's start and
     * success callbacks.
     */
    private PrivateMsgContract privateMsgContract;
    /**
     * Built once for each presenter from the activity, and all five requests share it.
     */
    private AsyncHttpClient asyncHttpClient;

    /**
     * The activity is kept for the delete broadcast and is also used to build the HTTP client.
     */
    public PmParentPresenter(Activity context, PrivateMsgContract privateMsgContract) {
        mContext = context;
        this.privateMsgContract = privateMsgContract;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void setMsgEditor(PrivateMsgPresenter.MsgEditor msgEditor) {
        this.msgEditor = msgEditor;
    }

    public void getPrivateMsgOverview() {
        RequestParams params = new RequestParams();
        // Sends params as a JSON body instead of form fields; for the overview request the body
        // carries no fields.
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("SwipePm", "getPrivateMsgOverview Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                + "&controller=pm&task=main");
        // The token is appended exactly as returned, and no separator is added here.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                        + "&controller=pm&task=main"
                        + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // Progress for this request goes through Moxy's view state rather than
                        // through privateMsgContract.
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        getViewState().hideProgress();
                        // The whole body goes to onComplete. Unlike the other requests, the
                        // extracted "complete" value in response is not compared with "true" here.
                        if (rawJsonData != null) {
                            getViewState().onComplete(rawJsonData);
                        } else {
                            getViewState().showError("Error");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable " + throwable + " rawJsonData " + rawJsonData);
                        // Failure is reported to the contract directly, showing the body or
                        // "Error" when there is none, and progress is then hidden through the view
                        // state.
                        privateMsgContract.showError(rawJsonData == null ? "Error" : rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response " + rawJsonData);
                        // Expects a body shaped like {"data":{"complete":...}}; if the object or
                        // the key is missing, the org.json calls throw.
                        JSONObject jObj = new JSONObject(rawJsonData);
                        JSONObject dataObj = jObj.getJSONObject("data");
                        return dataObj.getString("complete");
                    }
                }
        );
    }

    /**
     * Posts the dialog id and hands the full body to onComplete when data.complete is the string
     * "true".
     */
    public void viewPrivateMsgDialog(String msgId, Activity activity) {

        RequestParams params = new RequestParams();
        params.put("id", msgId);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        // The log puts the params after the URL, but the post itself sends them in the JSON body.
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                + "&controller=pm&task=viewDialog"
                + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                        + "&controller=pm&task=viewDialog"
                        + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        // Only the exact string "true" counts as success; any other value shows
                        // the raw body as the error.
                        if (response.equals("true")) {
                            privateMsgContract.onComplete(rawJsonData);
                        } else {
                            privateMsgContract.showError(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        // The raw body is shown as the error text unchanged.
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject jObj = new JSONObject(rawJsonData);
                        JSONObject dataObj = jObj.getJSONObject("data");
                        return dataObj.getString("complete");
                    }
                }

        );
    }
    /**
     * Posts new content for dialog id and reads success from a different place than the other
     * requests.
     */
    public void createPrivateMsgMessage(String id, String message) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", message);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_parent_mobile"
                + "&controller=pm&task=addMessage" + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile"
                        + "&controller=pm&task=addMessage"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();

                        if (response.equals("true")) {
                            // On success the full body goes to onComplete, the same path the
                            // dialog view uses.
                            privateMsgContract.onComplete(rawJsonData);
                        } else {
                            privateMsgContract.showError(rawJsonData);
                        }


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject jObj = new JSONObject(rawJsonData);
                        // Success is read from result.status instead of data.complete; for example
                        // {"result":{"status":"true"}} yields "true".
                        JSONObject dataObj = jObj.getJSONObject("result");
                        return dataObj.getString("status");
                    }
                }

        );
    }

    /**
     * Edits message id. On success the change is applied on the device through msgEditor, and
     * onComplete is not called.
     */
    public void editPrivateMsgMessage(String id, String message, int position) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("content", message);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                + "&controller=pm&task=editMessage");

        // Only the id and the new content are posted; position stays on the device for the local
        // update.
        asyncHttpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile"
                        + "&controller=pm&task=editMessage"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        if (response.equals("true")) {
                            // The list is not fetched again, so position must still point at the
                            // edited row when the response arrives.
                            msgEditor.edit(id, message, position);
                        } else {
                            privateMsgContract.showError(rawJsonData);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject jObj = new JSONObject(rawJsonData);
                        JSONObject dataObj = jObj.getJSONObject("data");
                        return dataObj.getString("complete");
                    }
                }

        );
    }
    /**
     * Deletes message id, and on success passes position back so the view can drop that row.
     */
    public void deletePrivateMsgMessage(String id, int position) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        LogApp.debug("SwipePm", "viewPrivateMsgDialog Request "
                + TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile"
                + "&controller=pm&task=deleteMessage");

        asyncHttpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile"
                        + "&controller=pm&task=deleteMessage"
                        + TotalApp.getAuthToken(), params,
                new BaseResponseHandler<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        privateMsgContract.showProgress();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, String response) {
                        super.onSuccess(statusCode, headers, rawJsonData, response);
                        privateMsgContract.hideProgress();
                        if (response.equals("true")) {
                            // The view is told first; then a local broadcast with action
                            // "itemParent" goes to any receiver registered for it in this app.
                            privateMsgContract.onRemove(id,position);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("itemParent"));
                        } else {
                            privateMsgContract.showError(rawJsonData);
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.showError(rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        // Uses the same data.complete field as the overview, dialog and edit
                        // responses.
                        LogApp.debug("SwipePm", "viewPrivateMsgDialog Response " + rawJsonData);
                        JSONObject jObj = new JSONObject(rawJsonData);
                        JSONObject dataObj = jObj.getJSONObject("data");
                        return dataObj.getString("complete");
                    }
                }

        );
    }
}
