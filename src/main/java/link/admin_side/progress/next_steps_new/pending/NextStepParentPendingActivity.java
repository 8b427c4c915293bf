/*
 * Shows a child's pending next steps as editable rows and sends the edited list back through the
 * presenter. onCreate gets the child id from a push notification or the launch intent and asks the
 * presenter for the pending steps. onGotPendingNextSteps then fills the child card and adds one
 * row per step. Each row keeps its step id as its view tag and holds date, text and eyos selector
 * fields, and deleting a row only queues its id in deleteIds. On save, queued ids go to
 * removePending, all remaining rows go to addPending, and onPendingAdded broadcasts
 * "next_steps_changed" and closes the screen.
 */
package link.admin_side.progress.next_steps_new.pending;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.progress.next_steps_new.data.NextStepPendingModel;
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel.NextStepsPending;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivityExtKt;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.progress_aol.view.AOLSelectorViewMulti;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

/**
 * Open a new Activity for a Pending Next Steps of child. Fill new next steps. Adding Eyow interactions.
 * Remove Next Steps.
 **/
public class NextStepParentPendingActivity extends BaseOverviewActivity
        implements NextStepParentPendingContract, DialogItemClickListener<String> {

    /**
     * The presenters binder assigns this field directly, so it needs package access rather than
     * private.
     */
    @InjectPresenter
    NextStepParentPendingPresenter presenter;

    /**
     * This is the factory that the presenters binder calls when Moxy needs a presenter for this
     * activity.
     */
    @ProvidePresenter
    public NextStepParentPendingPresenter providePresenter() {
        return new NextStepParentPendingPresenter();
    }

    /**
     * Holds the next step rows, one inflated item per step, with each row tagged by its step id.
     * It is assigned in init, so it stays null until the pending steps have loaded.
     */
    private LinearLayout linearLayout;
    /**
     * Ids of deleted rows, kept as strings until save. At save they are parsed to longs and sent
     * to removePending in a single call.
     */
    private List<String> deleteIds = new ArrayList<>();

    /**
     * Taken from the push options or the launch intent, and 0 when the intent lacks the extra.
     */
    long childId;
    CountDownLatch countDownLatchPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns early when the base class is already finishing the activity, so no layout is set
        // and no request is made.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ns_pending_create);
        String text = getString(R.string.ns_step_observe_title);
        setTextToActionBar(text);
        countDownLatchPush = new CountDownLatch(1);

        // When opened from a notification, that notification is cancelled using its message id,
        // and the child id comes from the push options. Both strings must parse as numbers, or
        // parseInt and parseLong throw NumberFormatException.
        if (pushModel != null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = Long.parseLong(pushModel.getOption().getChildId());
        } else {
            childId = getIntent().getLongExtra("progress_childId", 0L);
        }
        // The rows are built later, in onGotPendingNextSteps, once the presenter replies.
        presenter.getPendingNextSteps(childId);
    }

    /**
     * Set in onGotPendingNextSteps before init runs, because init reads it to fill the card.
     */
    BaseChild baseChildObject;

    /**
     * Fills the avatar card from baseChildObject and wires the save button. It must run after
     * baseChildObject is set and before addNextStep, which appends to the linearLayout found here.
     */
    public void init() {
        LeftAvatarCard leftAvatarCard = findViewById(R.id.ns_pending_create_lac);
        leftAvatarCard.loadAvatar(baseChildObject.getImage());
        leftAvatarCard.setChildName(baseChildObject.getFullName());
        leftAvatarCard.getTableView().removeAllViews();
        leftAvatarCard.setChildDOB(baseChildObject.getBirthFormatted());
        leftAvatarCard.setChildAge(baseChildObject.getAgeFormatted(this));
        leftAvatarCard.setChildRoom(baseChildObject.getRoomTitle());

        linearLayout = findViewById(R.id.layoutGeneral);
        Button buttonSave = findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(v -> checkIfCanSave());
    }

    /**
     * Runs three checks in order. If any row's text fails validation, an error toast appears and
     * nothing else happens. Queued deletions are then sent. Any row with no selected eyos opens
     * the fill dialog instead of saving. With no rows left, for example after deleting them all,
     * it only broadcasts the change and closes.
     */
    private void checkIfCanSave() {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            TextInputField textInputField = view.findViewById(R.id.childEditName4);
            if (!textInputField.validateInput()) {
                ToastUtilsKt.showErrorToast(this, getString(R.string.ns_step_add_ns_empty));
                return;
            }
        }
        // Deletions are sent before the eyos check, so they go out even if the user then cancels
        // the fill dialog. A tag that is not numeric makes parseLong throw.
        if (!deleteIds.isEmpty()) {
            List<Long> idsToRemove = new ArrayList<>();
            for (String delete : deleteIds) {
                idsToRemove.add(Long.parseLong(delete));
            }
            presenter.removePending(idsToRemove);
            deleteIds.clear();
        }

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            View view = linearLayout.getChildAt(i);
            AOLSelectorViewMulti aolSelector = view.findViewById(R.id.aolSelector);
            // A null or empty selection on any row stops the save here. The dialog's Continue
            // button can still save anyway.
            if (aolSelector.getSelectedEyos() == null || (aolSelector.getSelectedEyos() != null && aolSelector.getSelectedEyos().isEmpty())) {
                showDialogFill();
                return;
            }
        }
        LogApp.debug("NextSteps", "getChildCount " + linearLayout.getChildCount());
        if (linearLayout.getChildCount() > 0) {
            saveNextSteps();
        } else {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
            finish();
        }
    }

    /**
     * Inflates one row for a pending step and appends it to linearLayout. The step id is put on
     * the row, its menu button and its date field, so deleting and saving can find the step later.
     */
    private void addNextStep(NextStepsPending nextSteps) {
        View mainView = View.inflate(this, R.layout.ns_pending_manage_item_new, null);
        // showDialogRemove finds the row to delete by comparing this tag with the tag passed from
        // the menu button.
        mainView.setTag(nextSteps.getId());

        AOLSelectorViewMulti aolSelector = mainView.findViewById(R.id.aolSelector);
        aolSelector.setChildId(childId);
        aolSelector.setUuid(nextSteps.getId());

        // Titles are numbered from 1 by position, e.g. the third row added is titled "Next step 3";
        // deletions renumber them.
        String title = getString(R.string.ns_step_ns) + " " + (linearLayout.getChildCount() + 1);
        LeftIconSpoiler lis = mainView.findViewById(R.id.ns_pending_lis);
        lis.setText(title);
        // The row is expanded and collapsed by the touch listener below, not by this button.
        lis.getExpandCollapseButton().setClickable(false);
        lis.showHideMenuBtn(true);
        View menuBtn = lis.getMenuBtn();
        menuBtn.setTag(nextSteps.getId());
        // The row id reaches the bottom menu as a string, or null if the button has no tag.
        menuBtn.setOnClickListener(v -> showBottomMenu(title, (v.getTag() != null) ? v.getTag().toString() : null));
        LinearLayout layout = mainView.findViewById(R.id.dataLay);
        // The listener consumes every touch event and toggles only on ACTION_UP, so a single tap
        // flips the row once.
        lis.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showHideItems(layout, lis);
            }
            return true;
        });
        layout.setVisibility(View.VISIBLE);
        lis.setExpanded(true);
        final TextInputField dateField = mainView.findViewById(R.id.childEditName1);
        dateField.setRequired(true);
        // The edit field stores the child id, the step id and the original date under separate
        // keys. The plain tag set below holds the same date and is what saveNextSteps reads as the
        // date to send.
        dateField.getEditField().setTag(R.id.parent_id, nextSteps.getChildId());
        dateField.getEditField().setTag(R.id.id, nextSteps.getId());
        dateField.getEditField().setTag(R.id.date, DateUtils.getRightDate(nextSteps.getDate()));
        dateField.setText(new DateFormat(DateUtils.getRightDate(nextSteps.getDate())).getCurrentDateFormat());
        dateField.getEditField().setTag(DateUtils.getRightDate(nextSteps.getDate()));
        dateField.setPickerMode(v -> DateUtils.showDateDialogFormat(this, dateField.getEditText()));

        final TextInputField textField = mainView.findViewById(R.id.childEditName4);
        textField.setRequired(true);
        textField.setText(nextSteps.getText());
        // The original text is kept as the field's tag, which saveNextSteps reads back.
        textField.setTag(nextSteps.getText());

        linearLayout.addView(mainView);

    }

    /**
     * Offers only a delete item. The row id travels as the fragment tag and comes back in
     * onItemClicked.
     */
    private void showBottomMenu(String title, String tag) {
        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(BottomSheetDialogItem.Companion.getDelete());
        CardInfo cardInfo = new CardInfo();
        cardInfo.setAvatarIconRes(R.drawable.ic_nextsteps);
        cardInfo.setTitle(title);

        BottomSheetFragment bottomSheetDialogFragment =
                BottomSheetFragment.newInstance(
                        dialogItems,
                        this,
                        tag,
                        cardInfo
                );
        bottomSheetDialogFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int itemId, String tag, CardInfo cardInfo, int position) {
        // Delete is the only item offered, so any click is treated as a request to remove the row
        // with that tag.
        showDialogRemove(this, tag);
    }

    /**
     * Toggles the row body between visible and gone and keeps the spoiler's expanded state in step
     * with it.
     */
    private void showHideItems(LinearLayout layout, LeftIconSpoiler lis) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
            lis.setExpanded(false);
        } else {
            layout.setVisibility(View.VISIBLE);
            lis.setExpanded(true);
        }
    }

    /**
     * Builds one NextStepsPending per row, in row order, and sends the whole list with addPending,
     * with success reported in onPendingAdded. It is called from checkIfCanSave and from the
     * Continue button of showDialogFill.
     */
    public void saveNextSteps() {
        List<NextStepsPending> nextStepsPendingList = new ArrayList<>();

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final TextInputField dateField = linearLayout.getChildAt(i).findViewById(R.id.childEditName1);
            final TextInputField textField = linearLayout.getChildAt(i).findViewById(R.id.childEditName4);

            final AOLSelectorViewMulti aolSelectorViewMulti = linearLayout.getChildAt(i).findViewById(R.id.aolSelector);

            // The date comes from the edit field's plain tag, not its visible text, and is
            // converted to dashed form before sending.
            String date = dateField.getEditField().getTag().toString();
            String text = textField.getText().toString();

            NextStepsPending nextSteps = new NextStepsPending();
            List<String> paths = new ArrayList<>();

            // The item keys of the selected eyos become the step's progress item paths. With none
            // selected, the paths are left unset.
            List<AOLInteractItemModel> eyos = aolSelectorViewMulti.getSelectedEyos();
            if (eyos != null && !eyos.isEmpty()) {
                for (AOLInteractItemModel interactItem : eyos) {
                    paths.add(interactItem.getItemKey());
                }
            }

            // Reads back the ids that addNextStep put on the field; a missing tag gives null.
            String id = dateField.getEditField().getTag(R.id.id) != null ? dateField.getEditField().getTag(R.id.id).toString() : null;
            String parentId = dateField.getEditField().getTag(R.id.parent_id) != null ? dateField.getEditField().getTag(R.id.parent_id).toString() : null;

            nextSteps.setId(id);
            nextSteps.setChildId(parentId);
            nextSteps.setText(text);
            nextSteps.setDate(DateUtils.getDateWithDashes(date));

            if (paths.size() > 0) {
                nextSteps.setProgressItemsPaths(paths);
            } else {
                String curDate = dateField.getEditField().getTag(R.id.date).toString();
                String curText = textField.getTag().toString();
                if (curDate.equals(date) && curText.trim().equals(text.trim())) {
                }
            }

            nextStepsPendingList.add(nextSteps);
        }

        presenter.addPending(nextStepsPendingList);
    }

    /**
     * Shows a non-cancellable warning when some row has no eyos. Continue saves anyway, and Cancel
     * leaves the screen open for editing.
     */
    public void showDialogFill() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_continue), (dialog, id) -> {
                    dialog.dismiss();
                    saveNextSteps();
                })
                .setNegativeButton(getString(R.string.btn_cancel), (dialog, i) -> dialog.dismiss());

        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.progress_parents_pending_msg));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onPendingAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
        finish();
    }

    @Override
    public void onGotPendingNextSteps(NextStepPendingModel nextStepPendingModel) {
        // A null model leaves the screen without rows. If an exception is thrown while filling, it
        // is printed, and any rows added before it stay on screen.
        if (nextStepPendingModel != null) {
            try {
                baseChildObject = nextStepPendingModel.getChild();
                // The room title is copied so it can be shown on the card; a child with no room
                // leaves it unset.
                BaseRelationshipsRoom baseRelationshipsRoom = nextStepPendingModel.getChild().getRelationships();
                if (baseRelationshipsRoom != null && baseRelationshipsRoom.getRoom() != null)
                    baseChildObject.setRoomTitle(baseRelationshipsRoom.getRoom().getTitle());
                // init must come before the loop, because addNextStep appends to the layout that
                // init looks up.
                init();
                for (int i = 0; i < nextStepPendingModel.getPendingNextSteps().size(); i++) {
                    addNextStep(nextStepPendingModel.getPendingNextSteps().get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGotNextStepsPush(String str) {

    }

    @Override
    public void onPendingRemoved() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }

    /**
     * Delete removes the row whose tag equals tag, renumbers the remaining rows from 1 and queues
     * tag in deleteIds. Nothing is sent until save. For example, deleting the second of three rows
     * turns "Next step 3" into "Next step 2".
     */
    public void showDialogRemove(Context context, String tag) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.ns_step_delete), (dialog, id) -> {
                    int childCount = linearLayout.getChildCount();
                    View toDelete = null;
                    // The search stops at the first row whose tag matches.
                    for (int i = 0; i < childCount; i++) {
                        View view = linearLayout.getChildAt(i);
                        if (view.getTag() != null && view.getTag().equals(tag)) {
                            toDelete = view;
                            break;
                        }
                    }
                    if (toDelete != null) {
                        linearLayout.removeView(toDelete);
                    }

                    // Renumber the remaining next step titles
                    for (int x = 0; x < linearLayout.getChildCount(); x++) {
                        View curAdded = linearLayout.getChildAt(x);
                        LeftIconSpoiler lis = curAdded.findViewById(R.id.ns_pending_lis);
                        lis.setText(getString(R.string.ns_step_ns) + " " + (x + 1));
                    }

                    deleteIds.add(tag);

                    dialog.dismiss();
                })
                .setNegativeButton(getString(R.string.ns_step_cancel), (dialog, i) -> dialog.dismiss());

        //Creating dialog box
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.warning));
        dialog.setMessage(getString(R.string.remove_next_step));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            AOLSelectActivityExtKt.addSelectedAols(data, linearLayout);
        }
    }
}
