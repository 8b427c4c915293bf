/*
 * Lets the user build one or more next-step cards for a child and save them together. onCreate
 * reads the type, AOL object and child from the intent, sets the list header, then adds the first
 * card. The floating button adds more cards, each an expandable item whose sub-items edit one
 * NextStepEditModel. The child and AOL pickers return through onActivityResult and are matched
 * back to their card by the card's id. The save footer validates every card, turns each into a
 * NextStepToSave and passes the list to the presenter, whose callbacks either show an error or
 * broadcast the change and close the screen.
 */
package link.admin_side.progress.next_steps_new.add;

import static link.admin_side.progress.ProgressConstants.PROGRESS_AOL_OBJECT;
import static link.admin_side.progress.ProgressConstants.PROGRESS_NS_CHILD;
import static link.admin_side.progress.ProgressConstants.PROGRESS_NS_TYPE;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.IHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import link.admin_side.progress.next_steps_new.add.model.NextStepAOLSelectorItem;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddChildSelectItem;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddHeader;
import link.admin_side.progress.next_steps_new.add.model.NextStepAddItem;
import link.admin_side.progress.next_steps_new.add.model.NextStepExpandableItem;
import link.admin_side.progress.next_steps_new.data.NextStepEditModel;
import link.admin_side.progress.next_steps_new.data.NextStepToSave;
import link.admin_side.progress.outcomes_new.ui.AOLInteractItemModel;
import link.admin_side.progress.outcomes_new.ui.AOLSelectActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.error.ProgressEventException;
import link.general.models.BaseChild;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.progress_aol.models.AOLObject;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseSaveFooter;
import link.general.ui.adapter.InfocellItem;
import link.general.utils.DateTimeFormatter;
import link.general.utils.JsonUtils;

import moxy.presenter.InjectPresenter;

/**
 * Serves as the presenter's view and as the listener for the card bottom-sheet menu, whose only
 * entry is delete.
 */
public class NextStepAddActivity extends BaseOverviewActivity implements NextStepAddContract, DialogItemClickListener<NextStepEditModel> {

    /**
     * sample changes the action bar title, the header text and the default description taken from
     * the AOL object; any other value, including a missing extra (null), gives the plain next-step
     * screen.
     */
    public enum TypeNS {
        average, sample
    }

    @InjectPresenter
    NextStepAddPresenter presenter;

    private AOLObject aolObject;

    /**
     * Registered for "notify_AOLSelectorSample" in onCreate and unregistered in onDestroy.
     */
    final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after super.onCreate, reading the extras and
        // building the list are skipped.
        if (isFinishing())
            return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        aolObject = getIntent().getParcelableExtra(PROGRESS_AOL_OBJECT);
        typeNS = (TypeNS) getIntent().getSerializableExtra(PROGRESS_NS_TYPE);
        baseChildObject = (BaseChild) getIntent().getSerializableExtra(PROGRESS_NS_CHILD);
        // childId stays null when no child was passed, and addNextStepItem then leaves the card's
        // child list unset.
        if (baseChildObject != null) {
            childId = String.valueOf(baseChildObject.getId());
        }
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("notify_AOLSelectorSample"));

        if (typeNS == TypeNS.sample)
            setTextToActionBar(getString(R.string.progress_ns_sample_title));
        else
            setTextToActionBar(getString(R.string.progress_ns_create_title));

        init();
        addNextStepItem();
    }

    @Override
    protected void onPause() {
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        super.onPause();
    }

    /**
     * Builds the header text from the child's first name plus "Sample Next" or "Next", and creates
     * the adapter before addNextStepItem puts any card into it.
     */
    private void init() {
        String bodyText;
        if (typeNS == TypeNS.sample) {
            bodyText = getString(R.string.ns_progress_body, baseChildObject.getFirstName(),
                    "Sample Next");
        } else {
            bodyText = getString(R.string.ns_progress_body, baseChildObject.getFirstName(),
                    "Next");
        }
        NextStepAddHeader header = new NextStepAddHeader(bodyText, baseChildObject);
        initAdapter();
        setListHeader(header);

    }

    private void addNextStepItem() {
        // The save footer is taken off here and added again at the end, so it stays below the
        // newest card.
        flexibleAdapter.removeAllScrollableFooters();
        // Counts the cards already present to number the new one: with two cards shown, the title
        // ends in " 3".
        int size = 0;
        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof NextStepExpandableItem) {
                size++;
            }
        }
        Date date = Calendar.getInstance().getTime();
        NextStepEditModel model = new NextStepEditModel();
        // Sample mode pre-fills the description only when the AOL object has a non-empty sample
        // next step.
        if (typeNS == TypeNS.sample && aolObject != null && !TextUtils.isEmpty(aolObject.getSampleNextStep())) {
            model.setDescription(aolObject.getSampleNextStep());
        }

        // The card starts dated today, as a year-month-day string.
        model.setDate(DateTimeFormatter.getYearMonthDayString(date));

        // A child id of "0" counts as no child, so the card starts with no preselected child.
        if (childId != null && !"0".equals(childId)) {
            model.setChildrenIds(new ArrayList<>(Collections.singleton(childId)));
            if (baseChildObject != null) {
                model.setChildrenNames(new ArrayList<>(Collections.singleton(baseChildObject.getFullName())));
            } else {
                model.setChildrenNames(new ArrayList<>());
            }
        }
        // The passed AOL object becomes the card's single preselected entry, and the selector
        // sub-item below is set to show it.
        AOLInteractItemModel eyo = null;
        if (aolObject != null) {
            eyo = new AOLInteractItemModel(aolObject);
            ArrayList<AOLInteractItemModel> list = new ArrayList<>();
            list.add(eyo);
            model.setEyos(list);
        }
        // lastExpandableIndex only grows, so card ids stay unique even after cards are deleted;
        // the sub-item ids extend the card id, and both pickers return that id to find the card.
        NextStepExpandableItem next = new NextStepExpandableItem("BaseExpandableSpoilerItem_" + (lastExpandableIndex++),
                getString(R.string.ns_step_ns) + " " + (size + 1), R.drawable.ic_nextsteps,
                false, model, menuClickListener);
        // Sub-items are added in a fixed order: child picker, info cell, description editor, info
        // cell, AOL selector.
        AbstractFlexibleItem item0 = new NextStepAddChildSelectItem(next.getId() + "_NextStepAddItem_0", next);
        next.addSubItem(item0);
        AbstractFlexibleItem item1 = new InfocellItem(next.getId() + "_NextStepAddItem_1",
                getString(R.string.progress_step_t1), isInfoOptionSelected);
        next.addSubItem(item1);
        AbstractFlexibleItem item2 = new NextStepAddItem(next.getId() + "_NextStepAddItem_2", next, this,
                baseChildObject, aolObject, (typeNS == TypeNS.sample));
        next.addSubItem(item2);
        AbstractFlexibleItem item3 = new InfocellItem(next.getId() + "_NextStepAddItem_3",
                getString(R.string.progress_step_t2, baseChildObject.getFirstName()), isInfoOptionSelected);
        next.addSubItem(item3);
        AbstractFlexibleItem item4 = new NextStepAOLSelectorItem(next.getId() + "_NextStepAddItem_4", next, this,
                baseChildObject, next.getId(), (typeNS == TypeNS.sample));
        next.addSubItem(item4);
        if (eyo != null)
            ((NextStepAOLSelectorItem) item4).setEYO(eyo);
        flexibleAdapter.addItem(next);
        flexibleAdapter.notifyDataSetChanged();
        // Expanding everything after the add shows the new card's sub-items right away.
        flexibleAdapter.expandAll();
        BaseSaveFooter footer = new BaseSaveFooter(getString(R.string.btn_save), this, false);
        setListFooter(footer);
        flexibleAdapter.addScrollableFooter(footer);
    }

    /**
     * Replaces the AOL selector sub-items of the card whose id equals uuid: one selector per
     * chosen item, or one blank selector when the list is null or empty. The model's list is
     * replaced as well, so an empty choice makes that card fail validation.
     */
    private void updateAolItems(String uuid, ArrayList<AOLInteractItemModel> list) {
        List<AbstractFlexibleItem> flexibleItems = new ArrayList<>(flexibleAdapter.getCurrentItems());
        for (AbstractFlexibleItem flexibleItem : flexibleItems) {
            if (flexibleItem instanceof NextStepExpandableItem) {
                if (TextUtils.equals(uuid, ((NextStepExpandableItem) flexibleItem).getId())) {
                    NextStepExpandableItem expandableItem = (NextStepExpandableItem) flexibleItem;
                    expandableItem.getModel().setEyos(list);
                    List<IFlexible> subList = expandableItem.getSubItems();
                    int position = flexibleAdapter.getGlobalPositionOf(expandableItem);
                    // The card is collapsed before its sub-item list is rewritten and expanded
                    // afterwards, so the adapter redraws it from the new list.
                    flexibleAdapter.collapse(position);
                    ArrayList<IFlexible> sublist = new ArrayList<>();
                    // i counts the kept non-selector sub-items and continues the id sequence: with
                    // four kept, the new selectors get ids ending "_4", "_5" and so on.
                    int i = 0;
                    for (int k = 0; k < subList.size(); k++) {
                        IFlexible subItem = subList.get(k);
                        if (!(subItem instanceof NextStepAOLSelectorItem)) {
                            i++;
                            sublist.add(subItem);
                        }
                    }
                    if (list != null && !list.isEmpty()) {
                        for (AOLInteractItemModel item : list) {
                            AbstractFlexibleItem item4 = new NextStepAOLSelectorItem(uuid + "_NextStepAddItem_" + i,
                                    (NextStepExpandableItem) flexibleItem, this, baseChildObject,
                                    uuid, (typeNS == TypeNS.sample));
                            sublist.add(item4);
                            ((NextStepAOLSelectorItem) item4).setEYO(item);
                            i++;
                        }
                    } else {
                        AbstractFlexibleItem item4 = new NextStepAOLSelectorItem(uuid + "_NextStepAddItem_" + i,
                                (NextStepExpandableItem) flexibleItem, this, baseChildObject,
                                uuid, (typeNS == TypeNS.sample));
                        sublist.add(item4);
                    }
                    // The list returned by getSubItems is edited in place, so the card itself
                    // holds the new sub-items.
                    subList.clear();
                    subList.addAll(sublist);
                    flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableItem));
                }
            }
        }
    }

    @Override
    public void manageHelpersVisibility() {
        // Toggles every info cell's help text after the base class handles the toolbar info
        // button, then redraws each cell.
        super.manageHelpersVisibility();
        List<AbstractFlexibleItem<?>> flexibleItems = flexibleAdapter.getCurrentItems();
        for (AbstractFlexibleItem flexibleItem : flexibleItems) {
            if (flexibleItem instanceof InfocellItem) {
                ((InfocellItem) flexibleItem).onToolBarInfoButtonClick();
                flexibleAdapter.updateItem(flexibleItem);
            }
        }
    }

    private TypeNS typeNS;

    private String childId;
    private BaseChild baseChildObject;

    private int lastExpandableIndex = 0;

    /**
     * Card whose menu was opened last; menuClickListener sets it and onItemClicked deletes it.
     */
    private NextStepExpandableItem expandableItem = null;
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The menu view carries its card as its tag.
            expandableItem = (NextStepExpandableItem) v.getTag();
            NextStepEditModel model = expandableItem.getModel();
            String title = expandableItem.getTitle();

            CardInfo cardInfo = new CardInfo(title, new ArrayList<>(), R.drawable.ic_nextsteps);
            ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
            dialogItems.add(BottomSheetDialogItem.Companion.getDelete());
            BottomSheetFragment bottomSheetDialogFragment = BottomSheetFragment.newInstance(dialogItems, NextStepAddActivity.this, model, cardInfo);
            bottomSheetDialogFragment.show(getSupportFragmentManager(), "BottomDialogFragment");
        }
    };

    /**
     * Redraws every header item, as called after a card is deleted.
     */
    public void updateExpandableItems() {
        List<IHeader> headerItems = flexibleAdapter.getHeaderItems();
        for (IHeader headerItem : headerItems) {
            flexibleAdapter.updateItem((AbstractFlexibleItem) headerItem);
        }
    }

    /**
     * Checks each card for children, a description and at least one AOL item, and collects the
     * gaps into one dialog. For example, a card titled "Next step 1" with no children and no
     * description adds the line "Next step 1: " followed by both messages joined by ", ", below
     * the general warning.
     */
    private boolean areNextStepsValid() {
        boolean valid = true;
        StringBuilder errorMessageBuilder = new StringBuilder(getString(R.string.warning_not_all_fields));

        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {

            if (item instanceof NextStepExpandableItem) {
                StringBuilder errorBuilder = new StringBuilder();

                NextStepExpandableItem expandableItem = (NextStepExpandableItem) item;
                NextStepEditModel model = expandableItem.getModel();

                if (model.getChildrenIds() == null || model.getChildrenIds().isEmpty()) {
                    valid = false;
                    errorBuilder.append(getString(R.string.progress_pending_manage_children_empty));
                }
                if (TextUtils.isEmpty(model.getDescription())) {
                    valid = false;
                    // The separator is added only when an earlier gap for the same card was
                    // already written.
                    if (errorBuilder.length() > 0)
                        errorBuilder.append(", ");
                    errorBuilder.append(getString(R.string.ns_item_empty_desc));
                }
                if (model.getEyos() == null || model.getEyos().isEmpty()) {
                    valid = false;
                    if (errorBuilder.length() > 0)
                        errorBuilder.append(", ");
                    errorBuilder.append(getString(R.string.ns_item_empty_aol));
                }
                // A card's line is added only if that card has a gap, so the dialog lists just the
                // failing cards.
                if (errorBuilder.length() > 0) {
                    errorMessageBuilder.append("\n").append(expandableItem.getTitle()).append(": ").append(errorBuilder);
                }
            }
        }
        if (!valid) {
            showAlertDialog(errorMessageBuilder.toString());
        }

        return valid;
    }

    @Override
    public void onFooterButtonClick() {
        if (getCurrentFocus() != null)
            getCurrentFocus().clearFocus();
        // Nothing is sent unless every card passes; the dialog has already been shown by then.
        if (!areNextStepsValid())
            return;

        List<NextStepToSave> list = new ArrayList<>();

        for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {

            if (item instanceof NextStepExpandableItem) {
                NextStepEditModel model = ((NextStepExpandableItem) item).getModel();
                NextStepToSave save = new NextStepToSave().populateFromModel(model);
                List<AOLInteractItemModel> eyos = model.getEyos();
                if (eyos != null && !eyos.isEmpty()) {
                    ArrayList<String> listEyos = new ArrayList<>();
                    for (AOLInteractItemModel eyo : eyos) {
                        // AOL keys that are blank after trimming are left out of the saved paths.
                        if (!eyo.getItemKey().trim().isEmpty()) {
                            listEyos.add(eyo.getItemKey());
                        }
                    }
                    save.setProgressItemsPaths(listEyos);
                }
                list.add(save);
            }
        }
        // The presenter reports back through addNSResult on success or addNSError on failure.
        presenter.addNextStep(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the AOL selector; "uuid" identifies which card asked.
        if (requestCode == AOLSelectActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The AOL selector was given the card id, so uuid here names the card that opened
                // the picker.
                String uuid = data.getStringExtra("uuid");
                ArrayList<AOLInteractItemModel> list = (ArrayList<AOLInteractItemModel>) data.getSerializableExtra("selectedItems");
                updateAolItems(uuid, list);
            }
        } else if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE &&
                resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The children picker returns the card id under this key; without it the result is
                // dropped.
                String uuid = data.getStringExtra("ChildSelectorView_Number");
                if (uuid != null) {
                    for (AbstractFlexibleItem item : flexibleAdapter.getCurrentItems()) {
                        if (item instanceof NextStepExpandableItem) {
                            NextStepExpandableItem expandableItem = (NextStepExpandableItem) item;
                            if (uuid.equals(expandableItem.getId())) {
                                ArrayList<String> ids = data.getStringArrayListExtra("selectedChildren");
                                ArrayList<String> names = data.getStringArrayListExtra("selectedChildrenNames");
                                expandableItem.getModel().setChildrenIds(ids);
                                expandableItem.getModel().setChildrenNames(names);
                                // Only the child picker and AOL selector sub-items are redrawn
                                // after new children are chosen.
                                for (IFlexible iFlexible : expandableItem.getSubItems()) {
                                    if (iFlexible instanceof NextStepAddChildSelectItem
                                            || iFlexible instanceof NextStepAOLSelectorItem) {
                                        flexibleAdapter.updateItem((AbstractFlexibleItem) iFlexible);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * Shows the parsed error message. A reply saying the data is not an array is also recorded to
     * Crashlytics as a non-fatal exception, keyed with the raw JSON, the app's AID and ACL values,
     * the base URL, whether the screen was opened from an AOL object, and the next-step type.
     */
    @Override
    public void addNSError(String message, String rawJson) {
        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(JsonUtils.getErrorMessage(message));

            if (message.contains("Data which is passed to API are not array")) {
                FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                crashlytics.setCustomKeys(new CustomKeysAndValues.Builder()
                        .putString("JSONArray", rawJson)
                        .putString("AID",
                                TotalApp.AID)
                        .putString("ACL",
                                TotalApp.ACL)
                        .putString("Domain", TotalApp.getBaseUrl())
                        .putString("Activity", "NextStepAddActivity")
                        .putString("Action",
                                aolObject == null ? "AddNextStep"
                                        : "NextStepsFromProgress")
                        .putString("IsSampleNS",
                                typeNS != null ? typeNS.name() : "typeNS is null")
                        .build());
                crashlytics.recordException(new ProgressEventException(message));
            }
        }
    }

    @Override
    public void addNSResult() {
        // Broadcasts "next_steps_changed" locally before closing, so registered receivers learn of
        // the save.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
        finish();
    }

    @Override
    public void showNSSampleError(String message) {
        if (!TextUtils.isEmpty(message)) {
            showAlertDialog(JsonUtils.getErrorMessage(message));
        }
    }

    @Override
    public void showNSSampleResult(String rawJson) {

    }

    @Override
    public void manageFloatingButton() {
        if (!isFloatingButtonVisible())
            return;
        FloatingActionButton floatingActionButton = getFab();
        floatingActionButton.setVisibility(View.VISIBLE);
        // Each tap on the floating button appends a new card numbered after the existing ones.
        floatingActionButton.setOnClickListener(v -> addNextStepItem());
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onItemClicked(int itemId, NextStepEditModel item, CardInfo info, int position) {
        // No card menu has been opened yet, so there is nothing to delete.
        if (expandableItem == null) return;
        // The card is found through expandableItem rather than through the dialog's arguments,
        // then collapsed and removed at its position.
        int itemPosition = flexibleAdapter.getGlobalPositionOf(expandableItem);
        flexibleAdapter.collapse(itemPosition);
        flexibleAdapter.removeItem(itemPosition);
        updateExpandableItems();
    }
}
