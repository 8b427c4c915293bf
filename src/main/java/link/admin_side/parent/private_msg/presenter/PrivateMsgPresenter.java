package link.admin_side.parent.private_msg.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.admin_side.parent.private_msg.PrivateMsgContract;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Private messages of the setting's staff (pm controller of com_sted_mobile): the conversations,
 * one dialog's messages, adding, editing and deleting messages and dialogs. Starting a dialog and
 * loading the people who can receive one also serve the parent side, which uses
 * com_sted_parent_mobile. Replies go straight to the screen that made the call.
 */
public class PrivateMsgPresenter {

    private static final String ADMIN_PM = "/index.php?option=com_sted_mobile&controller=pm&task=";
    private static final String PARENT_PM = "/index.php?option=com_sted_parent_mobile&controller=pm&task=";

    /**
     * Told when a message was edited, so the open dialog can show the new text in place.
     */
    public interface MsgEditor {
        void edit(String id, String text, int position);
    }

    private MsgEditor msgEditor;
    private final Context mContext;
    private final PrivateMsgContract privateMsgContract;
    private final AsyncHttpClient asyncHttpClient;

    public PrivateMsgPresenter(Context context, PrivateMsgContract privateMsgContract) {
        mContext = context;
        this.privateMsgContract = privateMsgContract;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    public void setMsgEditor(MsgEditor msgEditor) {
        this.msgEditor = msgEditor;
    }

    private static RequestParams jsonParams() {
        RequestParams params = new RequestParams();
        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);
        return params;
    }

    /**
     * Every conversation of the setting, keyed by correspondent; the whole reply goes to onComplete.
     */
    public void getPrivateMsgOverview() {
        post(ADMIN_PM + "main", jsonParams(), false, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onComplete(rawJsonData);
            }
        });
    }

    /**
     * The messages of one dialog.
     */
    public void viewPrivateMsgDialog(String msgId) {
        RequestParams params = jsonParams();
        params.put("id", msgId);
        post(ADMIN_PM + "viewDialog", params, false, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onComplete(rawJsonData);
            }
        });
    }

    /**
     * Adds a message to dialog id; the reply carries the stored message.
     */
    public void createPrivateMsgMessage(String id, String message) {
        RequestParams params = jsonParams();
        params.put("id", id);
        params.put("content", message);
        post(ADMIN_PM + "addMessage", params, false, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onComplete(rawJsonData);
            }
        });
    }

    public void editPrivateMsgMessage(String id, String message, int position) {
        RequestParams params = jsonParams();
        params.put("id", id);
        params.put("content", message);
        post(ADMIN_PM + "editMessage", params, false, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                msgEditor.edit(id, message, position);
            }
        });
    }

    public void deletePrivateMsgMessage(String id, int position) {
        RequestParams params = jsonParams();
        params.put("id", id);
        post(ADMIN_PM + "deleteMessage", params, false, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onRemove(id, position);
            }
        });
    }

    /**
     * Deletes a whole dialog; the open lists reload on the "pm_dialog_new" broadcast.
     */
    public void deletePrivateMsgDialog(String id, int position) {
        RequestParams params = jsonParams();
        params.put("id", id);
        post(ADMIN_PM + "deleteDialog", params, false, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onRemove(id, position);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("pm_dialog_new"));
            }
        });
    }

    /**
     * Starts a dialog with recipient id (a parent or an admin), with its title and first message.
     */
    public void createPrivateMsgDialog(String id, String title, String message, boolean isParent) {
        RequestParams params = jsonParams();
        params.put("id", id);
        params.put("title", title);
        params.put("content", message);
        post((isParent ? PARENT_PM : ADMIN_PM) + "createDialog", params, isParent, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onComplete(rawJsonData);
            }
        });
    }

    /**
     * The people a new dialog can go to: rooms of parents and the admins, or a parent's admins.
     */
    public void getPrivateMsgData(boolean isParent) {
        post((isParent ? PARENT_PM : ADMIN_PM) + "newDialog", jsonParams(), isParent, new Action() {
            @Override
            public void onDone(String rawJsonData) {
                privateMsgContract.onComplete(rawJsonData);
            }
        });
    }

    private interface Action {
        void onDone(String rawJsonData);
    }

    /**
     * Posts to the pm controller. Success is the reply's "complete" flag, which the parent side
     * sends inside "data"; anything else goes to showError with the raw reply.
     */
    private void post(String path, RequestParams params, boolean isParent, Action action) {
        LogApp.debug("SwipePm", "Request " + TotalApp.getBaseUrl() + path + "&" + params);
        asyncHttpClient.post(TotalApp.getBaseUrl() + path + TotalApp.getAuthToken(), params,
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
                        if ("true".equals(response)) {
                            action.onDone(rawJsonData);
                        } else {
                            privateMsgContract.showError(rawJsonData);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, String response) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, response);
                        LogApp.debug("SwipePm", path + " throwable " + throwable + " rawJsonData " + rawJsonData);
                        privateMsgContract.hideProgress();
                        privateMsgContract.showError(rawJsonData == null ? "Error" : rawJsonData);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                        LogApp.debug("SwipePm", path + " Response " + rawJsonData);
                        JSONObject jObj = new JSONObject(rawJsonData);
                        if (isParent) {
                            jObj = jObj.getJSONObject("data");
                        }
                        return jObj.getString("complete");
                    }
                });
    }
}
