/*
 * Shows one private-message dialog and lets the user send, edit and delete messages in it. The
 * dialog id comes either from a push-notification model or from an overview row passed in the
 * intent, and every reload, send and refresh uses whichever one is present. PrivateMsgPresenter
 * does the network work and answers through onComplete, showError, onRemove and edit; onComplete
 * tells a full dialog load from a single sent message by the shape of the response. Message taps
 * open a bottom sheet whose Edit or Delete choice comes back through onItemClicked, and a local
 * broadcast with the ITEM_VIEW action reloads the dialog.
 */
package link.admin_side.parent.private_msg.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;

import link.admin_side.parent.private_msg.PrivateMsgContract;
import link.admin_side.parent.private_msg.models.PrivateMsgOverviewModel;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ToastUtilsKt;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMsgViewActivity extends BaseViewActivity implements PrivateMsgContract, PrivateMsgPresenter.MsgEditor, PrivateMessageClickListener,
        DialogItemClickListener<PrivateMsgViewModels.PrivateMsgViewModel> {

    /**
     * Serves both as the intent extra key for the overview row and as the local broadcast action
     * that triggers a reload.
     */
    public static final String ITEM_VIEW = "itemBean";

    /**
     * Last full dialog loaded. Its message list is the same object the adapter displays, so
     * changes made here alter the rows after a notify call.
     */
    PrivateMsgViewModels privateMsgViewModels;

    RecyclerView recyclerView;
    PrivateMsgMessagesAdapter messagesAdapter;

    PrivateMsgPresenter privateMsgPresenter;
    PrivateMsgOverviewModel.RowsBean rowsBean;

    TextInputField editText;


    LocalBroadcastManager broadcastManager;
    SwipyRefreshLayout swipeRefreshLayout;

    private InfocellHelperView infocellView;
    private LeftAvatarCard leftAvatarCard;

    /**
     * Set when a message is tapped and read later by delete and edit, so a second tap before the
     * action finishes replaces it.
     */
    private int selectedMessagePosition;
    private String selectedMessageId;
    /**
     * When true, the next send edits selectedMessageId instead of posting a new message; it is
     * cleared by that send.
     */
    private boolean isEdit;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from whichever source identifies the dialog: the push model if present,
            // otherwise the overview row.
            if (pushModel != null) {
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid());
            } else {
                privateMsgPresenter.viewPrivateMsgDialog(rowsBean.getId());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing the activity during its onCreate, and in that
        // case nothing more is set up.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.activity_pm_view);
        setTextToActionBar(getString(R.string.privateMessage_view_toolbar));

        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(ITEM_VIEW));

        try {
            // From a push, init is put off until the first response so the header can use the
            // loaded messages. From the overview, init runs first so the list and the input exist
            // before the load returns.
            if (pushModel != null) {
                LogApp.debug("PushBaby", "pushModel.getMessageId() " + pushModel.getMessageId());
                privateMsgPresenter = new PrivateMsgPresenter(this, this);
                privateMsgPresenter.setMsgEditor(this);
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid());
            } else {
                privateMsgPresenter = new PrivateMsgPresenter(this, this);
                privateMsgPresenter.setMsgEditor(this);
                rowsBean = ((PrivateMsgOverviewModel.RowsBean) getIntent().getSerializableExtra(ITEM_VIEW));
                init();
                privateMsgPresenter.viewPrivateMsgDialog(rowsBean.getId());
            }
        } catch (Exception e) {
            // Any failure here, such as a missing extra, is shown as an error toast and the
            // activity stays open.
            ToastUtilsKt.showErrorToast(this, e.getMessage() + "");
        }
    }

    /**
     * Turns the last-comment timestamp into a 12-hour string in the card's table. With "at", the
     * text before the first "at" is the date and the trimmed rest is the time; otherwise the first
     * 10 characters are the date and everything from index 11 is the time. Hour is characters 0–1
     * and minute 3–4 of the time, so "14:05" gives "14" and "05"; the time part must be at least
     * five characters.
     */
    private void setLastCommentInfo(String datetime) {

        if (TextUtils.isEmpty(datetime)) {
            return;
        }

        String date;
        String time;

        if (datetime.contains("at")) {
            int lastAt = datetime.indexOf("at");
            String datePart = datetime.substring(0, lastAt);
            date = DateUtils.getRightDate(datePart);
            time = datetime.substring(lastAt);
            time = time.replace("at", "").trim();
            String hour = time.substring(0, 2);
            String minute = time.substring(3, 5);
            time = new DateFormat(date).setTime(hour, minute).getDateTime12hFormatted();
        } else {
            String datePart = datetime.substring(0, 10);
            date = DateUtils.getRightDate(datePart);
            time = datetime.substring(11);
            time = time.trim();
            String hour = time.substring(0, 2);
            String minute = time.substring(3, 5);
            time = new DateFormat(date).setTime(hour, minute).getDateTime12hFormatted();
        }

        // The table is cleared first so repeated calls leave only one row.
        leftAvatarCard.showTableView();
        leftAvatarCard.getTableView().removeAllViews();
        leftAvatarCard.addTitleAndValue(R.string.ps_privateMessage_overview_item_comment, time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only when onCreate returned early, before the receiver was registered.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    private void init() {
        leftAvatarCard = findViewById(R.id.pm_view_lac);
        leftAvatarCard.setLeftImageIcon(R.drawable.ic_message);

        infocellView = findViewById(R.id.pm_view_infocell);

        // The overview row takes priority. The push branch needs privateMsgViewModels, which
        // exists only when init is called from onComplete.
        if (rowsBean != null) {
            infocellView.setText(getString(R.string.privateMessage_view_infocell_android,  WordUtils.capitalize(rowsBean.getTitle())));
            leftAvatarCard.setTitle(WordUtils.capitalize(rowsBean.getTitle()));
            setLastCommentInfo(rowsBean.getDatetime());
        } else if (pushModel != null && privateMsgViewModels != null) {
            if (privateMsgViewModels.getMessages() != null && privateMsgViewModels.getMessages().size() > 0) {
                infocellView.setText(getString(R.string.communicate_pm_view_body, WordUtils.capitalize(privateMsgViewModels.getMessages().get(0).getTitle())));
                leftAvatarCard.setTitle(WordUtils.capitalize(privateMsgViewModels.getMessages().get(0).getTitle()));
                setLastCommentInfo(privateMsgViewModels.getMessages().get(0).getDatetime());
            } else {
                // An empty dialog gets a blank title and a blocking alert that closes the screen.
                infocellView.setText(getString(R.string.communicate_pm_view_body, ""));
                leftAvatarCard.setTitle(getString(R.string.n_a));
                showDialogEmpty();
            }
        }

        recyclerView = findViewById(R.id.rvList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        // The reversed layout draws position 0, the newest message, at the bottom next to the
        // input.
        layoutmanager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads the dialog; a null id sends no request.
        swipeRefreshLayout.setOnRefreshListener(direction -> {
            if (pushModel != null) {
                if (pushModel.getOption().getDid() != null) {
                    privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid());
                }
            } else {
                if (rowsBean.getId() != null) {
                    privateMsgPresenter.viewPrivateMsgDialog(rowsBean.getId());
                }
            }
        });

        editText = findViewById(R.id.pm_edit_text);
        editText.setColoredRightButton(R.drawable.ic_send, button -> {
            LogApp.debug("SwipePm", "editText " + editText.getText().toString().trim());

            // Input that is empty or only whitespace shows an alert and sends nothing.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                LogApp.debug("SwipePm", "TRIMMED ");
                showAlertDialog(getString(R.string.privateMessage_view_alert_completeMessage));
            } else {

                if (isEdit) {
                    privateMsgPresenter.editPrivateMsgMessage(selectedMessageId, editText.getText().toString(), selectedMessagePosition);
                    // Edit mode is cleared as soon as the request is made, whatever the outcome;
                    // the input is cleared later in edit.
                    isEdit = false;
                } else {
                    if (pushModel != null) {
                        privateMsgPresenter.createPrivateMsgMessage(pushModel.getOption().getDid(), editText.getText().toString());
                    } else {
                        privateMsgPresenter.createPrivateMsgMessage(rowsBean.getId(), editText.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * Handles both a full dialog load and a send, told apart by the "messages" key. It stops the
     * progress and refresh indicators first and broadcasts "pm_dialog_new" on every call, even
     * when the result cannot be parsed.
     */
    @Override
    public void onComplete(String result) {
        disProgressDialog();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        JSONObject jsonObject = null;


        try {
            // A parse failure leaves jsonObject null, so nothing below updates the list.
            jsonObject = new JSONObject(result).getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pm_dialog_new"));

        if (jsonObject != null) {

            // No "messages" list: the response is the single message just sent
            if (jsonObject.isNull("messages")) {
                PrivateMsgViewModels.PrivateMsgViewModel message = new PrivateMsgViewModels.PrivateMsgViewModel();
                // The content comes from the input, not from the response, so it must be read
                // before the input is cleared on the next line.
                message.setContent(editText.getText().toString());
                editText.setText("");

                try {
                    message.setDatetime(jsonObject.getString("datetime"));
                    message.setFirst_name(jsonObject.getString("first_name"));
                    message.setLast_name(jsonObject.getString("last_name"));
                    message.setId(jsonObject.getString("id"));
                    message.setImage(jsonObject.getString("image"));
                    // Marked as the user's own message with read "0", so the adapter shows the
                    // unread label and makes the row tappable for edit or delete.
                    message.setMy("true");
                    message.setReaded("0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Needs an earlier full load. Inserts at index 0 of the shared list, which is the
                // newest position; swapping in the same adapter makes every row rebind.
                privateMsgViewModels.getMessages().add(0, message);
                recyclerView.swapAdapter(messagesAdapter, true);
                recyclerView.scrollToPosition(0);

            } else {
                // A new adapter is built on each full load, and its constructor sorts the new list
                // newest first.
                privateMsgViewModels = gson.fromJson(jsonObject.toString(), PrivateMsgViewModels.class);
                messagesAdapter = new PrivateMsgMessagesAdapter(this, privateMsgViewModels.getMessages(), this);

                // editText is still null only when init has not run, which happens on the first
                // load from a push.
                if (pushModel != null && editText == null) {
                    init();
                }
                recyclerView.setAdapter(messagesAdapter);
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public void showError(String result) {
        disProgressDialog();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            String msg = jsonObject.getString("msg");

            // A "rejected" reply shows the removed-message alert and reloads the dialog. Other
            // messages become a toast, and replies that cannot be parsed are only logged.
            if (msg.equals("rejected")) {
                showDialogRemoved();
                if (pushModel != null) {
                    privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid());
                } else {
                    privateMsgPresenter.viewPrivateMsgDialog(rowsBean.getId());
                }
            } else {
                ToastUtilsKt.showErrorToast(this, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogEmpty() {
        // Cannot be cancelled; OK closes the activity, since there is nothing to show.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    finish();
                });
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.privateMessage_view_alert_empty));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    private void showDialogRemoved() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_ok), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.privateMessage_view_alert_message));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onRemove(String id, int position) {
        LogApp.debug("SwipePm", "onRemove " + position);
        disProgressDialog();
        // Removes by position from the shared list, so the adapter sees the change; the id is not
        // checked.
        privateMsgViewModels.getMessages().remove(position);
        messagesAdapter.notifyDataSetChanged();

    }


    public void deleteMsg(String messageId) {
        // Uses the position recorded by onMessageClicked.
        showDialogMsgRemove(messageId, selectedMessagePosition);
    }


    public void editMsg(String content, String messageId) {
        this.selectedMessageId = messageId;
        isEdit = true;
        // The content may carry HTML, which is converted for display in the input before editing.
        editText.setText(Html.fromHtml(content));
    }

    public void showDialogMsgRemove(String messageId, int position) {
        // The request goes out only after the user confirms; the list itself changes later, in
        // onRemove.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    privateMsgPresenter.deletePrivateMsgMessage(messageId, position);
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialogInterface, i) -> dialogInterface.dismiss());

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.privateMessage_view_alert_deleteComment));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void edit(String id, String text, int position) {
        disProgressDialog();

        // Finds the message by id and updates its text, but redraws the row at the position passed
        // in.
        for (int i = 0; i < privateMsgViewModels.getMessages().size(); i++) {
            LogApp.debug("SwipePm", "getId() " + privateMsgViewModels.getMessages().get(i).getId() + " / " + id);
            if (privateMsgViewModels.getMessages().get(i).getId().equals(id)) {
                privateMsgViewModels.getMessages().get(i).setContent(text);
                messagesAdapter.notifyItemChanged(position);
                break;
            }
        }
        // Clears the input once the edit result arrives.
        editText.setText("");
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected comes from the base activity and decides whether the help cell is
        // shown.
        infocellView.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onMessageClicked(PrivateMsgViewModels.PrivateMsgViewModel message, int position) {
        // Stored for deleteMsg. The sheet reports the chosen item back through onItemClicked along
        // with this message.
        selectedMessagePosition = position;
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(list, this, message);
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int itemId, PrivateMsgViewModels.PrivateMsgViewModel item, CardInfo info, int position) {
        // Any item other than Edit is treated as Delete.
        if (itemId == BottomSheetDialogItem.Companion.getEdit().getId()) {
            editMsg(item.getContent(), item.getId());
        } else {
            deleteMsg(item.getId());
        }
    }
}
