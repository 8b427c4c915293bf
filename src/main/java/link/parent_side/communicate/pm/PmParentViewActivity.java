/*
 * Shows one private-message dialog on the parent side: it loads the dialog's messages through
 * PmParentPresenter and lets the user send, edit and delete them. The dialog id comes either from
 * the push payload in pushModel or from the PmParentItem passed in the intent, and every reload,
 * send and refresh picks it the same way. Presenter results come back through onComplete,
 * showError, onRemove and edit, which all change the shared privateMsgViewModels list behind one
 * adapter. Editing is a two-step state: editMsg stores the id and position, and the next send tap
 * becomes an edit request instead of a create.
 */
package link.parent_side.communicate.pm;

import android.app.NotificationManager;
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

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import link.admin_side.parent.private_msg.PrivateMsgContract;
import link.admin_side.parent.private_msg.presenter.PrivateMsgPresenter;
import link.admin_side.parent.private_msg.view.PrivateMsgViewModels;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PmParentViewActivity extends BaseViewActivity implements PrivateMsgContract, PrivateMsgPresenter.MsgEditor, DialogItemClickListener<PrivateMsgViewModels.PrivateMsgViewModel>, CardButtonsListener<PrivateMsgViewModels.PrivateMsgViewModel> {
    /**
     * Used both as the intent extra key for the PmParentItem and as the local broadcast action
     * that triggers a reload.
     */
    public static final String ITEM_VIEW_PARENT = "itemParent";
    LocalBroadcastManager broadcastManager;
    TextInputField editText;
    PrivateMsgViewModels privateMsgViewModels;
    PmParentModel.PmParentItem pmParentItem;
    RecyclerView recyclerView;
    PmParentPresenter privateMsgPresenter;
    ParentMessagesAdapter messagesAdapter;
    /**
     * tempPosition, tempId and isEdit hold the pending edit between the menu choice and the send
     * tap, and isEdit is cleared as soon as the edit request is sent.
     */
    private int tempPosition;
    private String tempId;
    private boolean isEdit;
    /**
     * Text of the last create request, kept so onComplete can build the new row and tell whether
     * the input field still holds it.
     */
    private String sentText;
    private InfocellHelperView textViewBody;
    private LeftAvatarCard card;
    SwipyRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class may already have finished the activity during super.onCreate, and then no
        // layout or presenter is set up.
        if (isFinishing()) return;

        setContentView(R.layout.activity_pm_parent_view);

        setTextToActionBar(getString(R.string.ps_privateMessage_view_toolbar));

        try {
            broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.registerReceiver(receiver, new IntentFilter(ITEM_VIEW_PARENT));
            // When opened from a push there is no intent item yet, so init() is postponed until
            // the first full load in onComplete supplies the title and date.
            if (pushModel != null) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                privateMsgPresenter = new PmParentPresenter(this, this);
                privateMsgPresenter.setMsgEditor(this);
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), this);
            } else {
                privateMsgPresenter = new PmParentPresenter(this, this);
                privateMsgPresenter.setMsgEditor(this);
                // Only this path reads the intent extra, so pmParentItem stays null for push
                // launches.
                pmParentItem = (PmParentModel.PmParentItem) getIntent().getSerializableExtra(ITEM_VIEW_PARENT);
                init();

                privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), this);

            }
        } catch (Exception e) {
            // Any setup failure, such as a missing extra, ends here and only shows the exception
            // message as an alert.
            Crouton.makeText(this, "" + e.getMessage(), Style.ALERT).show();

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, and the null check covers the early return when
        // the activity was already finishing.
        if (broadcastManager != null) broadcastManager.unregisterReceiver(receiver);
    }


    private void init() {

        card = findViewById(R.id.pm_parent_view_card);
        card.setLeftImageIcon(R.drawable.ic_message);
        textViewBody = findViewById(R.id.textViewBody);

        // The intent item wins. The push branch can fill the card only once messages are loaded,
        // which is why onComplete calls init() for push launches.
        if (pmParentItem != null) {
            card.setTitle(WordUtils.capitalize(pmParentItem.getTitle()));
            setLastCommentInfo(pmParentItem.getDatetime());
            textViewBody.setText(
                    getString(R.string.ps_privateMessage_view_infocell_android, pmParentItem.getTitle())
            );
        } else if (pushModel != null) {
            if ((privateMsgViewModels != null) && !privateMsgViewModels.getMessages().isEmpty()) {
                card.setTitle(WordUtils.capitalize(privateMsgViewModels.getMessages().get(0).getTitle()));
                setLastCommentInfo(privateMsgViewModels.getMessages().get(0).getDatetime());
                textViewBody.setText(
                        getString(R.string.ps_privateMessage_view_infocell_android, WordUtils.capitalize(privateMsgViewModels.getMessages().get(0).getTitle()))
                );
            }
        }

        recyclerView = findViewById(R.id.rvList);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With a reversed layout, position 0 sits at the bottom, so index 0 of the message list is
        // the newest one shown next to the input field.
        layoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // Both swipe directions reload the whole dialog from the same id source as onCreate.
        swipeRefreshLayout.setOnRefreshListener(direction -> {
            if (pushModel != null) {
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), PmParentViewActivity.this);
            } else {
                if (pmParentItem != null) {
                    privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), PmParentViewActivity.this);
                }
            }

        });

        editText = findViewById(R.id.pm_edit_text);
        editText.setColoredRightButton(R.drawable.ic_send, view -> {
            LogApp.debug("SwipePm", "editText " + editText.getText().toString().trim());
            // Whitespace-only input counts as empty and only shows an alert, but a non-empty
            // message is sent untrimmed.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                LogApp.debug("SwipePm", "TRIMMED ");
                showAlertDialog(getString(R.string.ps_privateMessage_view_alert_completeMessage));

            } else {
                // An edit keeps the stored id and position from editMsg, whatever the dialog id
                // is.
                if (isEdit) {
                    privateMsgPresenter.editPrivateMsgMessage(tempId,
                            editText.getText().toString(),
                            tempPosition);
                    isEdit = false;
                } else {
                    sentText = editText.getText().toString();

                    if (pushModel != null) {
                        privateMsgPresenter.createPrivateMsgMessage(pushModel.getOption().getDid(),
                                sentText);
                    } else {
                        privateMsgPresenter.createPrivateMsgMessage(pmParentItem.getId(),
                                sentText);
                    }
                }
            }
        });


    }


    // Parses "<date> at <hh>:<mm>"; anything without "at" is shown as n/a.
    private void setLastCommentInfo(String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return;
        }
        String datetimeResult = getString(R.string.n_a);

        // Worked example: for "<date> at 14:05", the date part is everything before the first
        // "at". Removing every "at" and trimming leaves the text ending in "14:05". The first
        // colon gives hours "14" from the two characters before it and minutes "05" from
        // everything after it.
        if (dateTime.contains("at")) {
            DateFormat df = new DateFormat(DateUtils.getRightDate(dateTime.substring(0, dateTime.indexOf("at"))));
            String time = dateTime.replace("at", "").trim();
            int indexOfColumn = time.indexOf(":");
            df.setTime(time.substring(indexOfColumn - 2, indexOfColumn), time.substring(indexOfColumn + 1));
            datetimeResult = df.getDateTime12hFormatted();
        }
        // The card's table is cleared before adding the row, so repeated calls keep a single
        // last-comment entry instead of piling up rows.
        card.showTableView();
        card.getTableView().removeAllViews();

        card.addTitleAndValue(R.string.ps_privateMessage_overview_item_comment, datetimeResult);

    }

    @Override
    public void onComplete(String response) {
        // Runs for both response shapes: a full dialog load and the echo of a newly created
        // message.
        disProgressDialog();

        // Tells other local listeners that the dialog changed. This activity listens only on
        // ITEM_VIEW_PARENT, so this broadcast does not trigger its own reload.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("pm_dialog_new"));
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        LogApp.debug("SwipePm", "onComplete " + response);

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.getJSONObject("data");
            if (data != null) {
                // A null or absent "result" means the response describes the single message just
                // created, not the full dialog.
                if (data.isNull("result")) {
                    LogApp.debug("SwipePm", "MESSAGE " + data);
                    // This branch appends to privateMsgViewModels and reuses messagesAdapter, so
                    // it relies on an earlier full load having set both.
                    PrivateMsgViewModels.PrivateMsgViewModel msgViewModel = new PrivateMsgViewModels.PrivateMsgViewModel();
                    // The sent text is kept from when it was submitted; the field is cleared only
                    // if it still holds that text.
                    msgViewModel.setContent(sentText);
                    if (editText.getText().toString().equals(sentText)) {
                        editText.setText("");
                    }
                    try {
                        msgViewModel.setDatetime(data.getString("datetime"));
                        msgViewModel.setFirst_name(data.getString("first_name"));
                        msgViewModel.setLast_name(data.getString("last_name"));
                        msgViewModel.setId(data.getString("id"));
                        // The new row is marked as the user's own and unread, because the response
                        // carries only datetime, name and id.
                        msgViewModel.setMy("true");
                        msgViewModel.setReaded("0");
                        // A JSONException from any field skips the fields after it and the date
                        // row, but the message is still inserted below.
                        setLastCommentInfo(msgViewModel.getDatetime());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Inserting at index 0 puts the message at the bottom of the reversed list,
                    // and scrolling to 0 brings it into view.
                    privateMsgViewModels.getMessages().add(0, msgViewModel);
                    // Swapping in the same adapter makes the RecyclerView rebind, so the inserted
                    // item shows up.
                    recyclerView.swapAdapter(messagesAdapter, true);
                    recyclerView.scrollToPosition(0);

                } else {
                    LogApp.debug("SwipePm", "ALL ");

                    JSONObject result = data.getJSONObject("result");
                    // Replaces the whole list object, which is why a new adapter is built below
                    // instead of notifying the old one.
                    privateMsgViewModels = gson.fromJson(result.toString(), PrivateMsgViewModels.class);
                    if (pushModel != null) {
                        // editText is set only by init(), so a null field means the views for a
                        // push launch were never set up. This runs init() once, after the data
                        // needed for the card title exists.
                        if (editText == null) {
                            init();
                        }
                    }
                    LogApp.debug("SwipePm", "ALL " + privateMsgViewModels.getMessages());

                    messagesAdapter = new ParentMessagesAdapter(this, privateMsgViewModels.getMessages(), this);
                    recyclerView.setAdapter(messagesAdapter);
                    recyclerView.scrollToPosition(0);
                }
            }
        } catch (JSONException e) {
            LogApp.debug("SwipePm", "e " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String msg) {
        disProgressDialog();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        LogApp.debug("SwipePm", "showError " + msg);

        // The fallback is the generic refresh text plus the raw response. If msg is JSON with
        // data.msg, that server message replaces it.
        String errorMsgToShow = getString(R.string.application_refreshCell_item_android) + "\n" + msg;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject data = jsonObject.getJSONObject("data");
            String message = data.getString("msg");
            errorMsgToShow = message;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: {"data":{"msg":"rejected"}} shows the removed-message warning and then reloads
        // the dialog. Any other text only appears as an alert.
        if (errorMsgToShow.equals("rejected")) {
            showDialogRemoved();
            if (pushModel != null) {
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), PmParentViewActivity.this);
            } else {
                privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), PmParentViewActivity.this);

            }
        } else {
            Crouton.makeText(this, errorMsgToShow, Style.ALERT).show();

        }
    }

    private void showDialogRemoved() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog only confirms the warning. The reload that follows it is started by
        // showError, not by this button.
        builder.setCancelable(false)
                .setPositiveButton((getString(R.string.application_item_okUppercased)), (dialogInterface, i) -> dialogInterface.dismiss());


        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.ps_privateMessage_view_alert_message));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onRemove(String msg, int position) {
        disProgressDialog();
        // position is the adapter index stored when the delete was requested. The whole list is
        // refreshed because later indexes shift.
        privateMsgViewModels.getMessages().remove(position);
        messagesAdapter.notifyDataSetChanged();
    }

    public void deleteMsg(String id, int position) {
        showDialogMsgRemove(id, position);
    }

    public void editMsg(String content, String id, int position) {
        tempPosition = position;
        tempId = id;
        isEdit = true;
        // Message content is stored as HTML, so it is converted to styled text before being placed
        // in the field for editing.
        editText.setText(Html.fromHtml(content));

    }

    public void showDialogMsgRemove(String id, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setPositiveButton((getString(R.string.application_alert_action_delete)), (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    // The position travels through the presenter and comes back in onRemove, where
                    // it selects the row to drop.
                    privateMsgPresenter.deletePrivateMsgMessage(id, position);
                })
                .setNegativeButton((getString(R.string.application_alert_action_cancel)), (dialogInterface, i) -> dialogInterface.dismiss());


        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.application_alert_warning));
        dialog.setMessage(getString(R.string.ps_privateMessage_view_alert_deleteComment));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void edit(String msg, String content, int position) {
        disProgressDialog();
        for (int i = 0; i < privateMsgViewModels.getMessages().size(); i++) {
            LogApp.debug("SwipePm", "getId() " + privateMsgViewModels.getMessages().get(i).getId() + " / " + msg);
            // Matches by id to update the content, and the view refresh uses the matched index.
            if (privateMsgViewModels.getMessages().get(i).getId().equals(msg)) {
                privateMsgViewModels.getMessages().get(i).setContent(content);
                messagesAdapter.notifyItemChanged(i);
                break;
            }
        }

        // Clearing the field here ends the edit visually. isEdit itself was already reset when the
        // request was sent.
        editText.setText("");
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    // Reloads the dialog when another screen signals a change.
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the same id source as onCreate and the swipe refresh, so a broadcast from
            // another screen reloads the whole dialog.
            if (pushModel != null) {
                privateMsgPresenter.viewPrivateMsgDialog(pushModel.getOption().getDid(), PmParentViewActivity.this);
            } else {
                privateMsgPresenter.viewPrivateMsgDialog(pmParentItem.getId(), PmParentViewActivity.this);
            }
        }
    };

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected comes from the base activity, and the info text is hidden, not
        // removed, when the option is off.
        textViewBody.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(int itemId, PrivateMsgViewModels.PrivateMsgViewModel model, CardInfo cardInfo, int position) {
        // The bottom sheet offers only Edit and Delete, so any id other than Edit is handled as
        // delete, which asks for confirmation first.
        if (itemId == BottomSheetDialogItem.Companion.getEdit().getId()) {
            editMsg(model.getContent(), model.getId(), position);
        } else {
            deleteMsg(model.getId(), position);
        }
    }

    @Override
    public void onLACMenuClicked(PrivateMsgViewModels.PrivateMsgViewModel model, CardInfo cardInfo, int position) {
        // The model and card info are passed to the sheet, which hands them back through
        // onItemClicked with the chosen item.
        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(BottomSheetDialogItem.Companion.getEdit());
        dialogItems.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment fragment = BottomSheetFragment.newInstance(
                dialogItems, this, model, cardInfo
        );
        fragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onLACButton1Clicked(PrivateMsgViewModels.PrivateMsgViewModel model, CardInfo cardInfo, int position) {
    }
}
