/*
 * Shows one child's next steps to a parent and lets the user narrow the list by stage and type
 * entries picked in a bottom sheet. onCreate works out the child id from a push message or the
 * launching intent and asks the presenter to load. The presenter answers through the contract
 * methods, and showDataResult parses the JSON into a view model and builds a title row and a
 * complete row for each step. showData sets the child header, keeps the full list in
 * flexibleItemsTemp and fills searchQueryList with the stage/type keys. Each toggle in the sheet
 * adds or removes one key, and AOLPicked rebuilds the visible rows from the full list.
 */
package link.parent_side.next_step_new;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.progress.next_steps_new.data.NextStepsViewModel;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewCompleteItem;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewDataItem;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewHead;
import link.admin_side.progress.next_steps_new.view.models.NextStepViewTitleItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.models.BaseRelationshipsRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.utils.ImageUtils;
import link.general.utils.JsonUtils;
import link.general.utils.NetworkUtils;
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class NextStepsParentViewActivity
        extends BaseOverviewActivity
        implements NextStepsParentViewContract, DialogItemClickListener<BaseChild<BaseRelationshipsRoom>> {

    @InjectPresenter
    NextStepsParentViewPresenter presenter;
    /**
     * Set from the last parsed response and null until a response has been parsed;
     * onOptionsClicked does nothing while it is null.
     */
    NextStepsViewModel stepsViewModel;

    /**
     * Active stage/type keys; a step is shown when any of its filters is in this list.
     */
    List<String> searchQueryList = new ArrayList<>();
    /**
     * Full, unfiltered row list from the last load. Filtering always starts from it, so successive
     * toggles never work on an already narrowed list.
     */
    List<AbstractFlexibleItem<?>> flexibleItemsTemp = new ArrayList<>();
    private Long childId;
    /**
     * Maps each bottom-sheet entry to the stage, type and tab it stands for, keyed by the entry
     * object itself.
     */
    private final Map<BottomSheetDialogItem, AOLObject> aolObjects = new HashMap<>();
    private final ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
    /**
     * Reloads the same child whenever a next_steps_changed local broadcast arrives, including the
     * one sent by showDeleteResult.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getDataByChildId(NetworkUtils.getAsyncHttp(NextStepsParentViewActivity.this), childId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class may already be finishing the activity, in which case no setup or load is
        // done.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        toolbar.setMoreClickListener(v -> onOptionsClicked());
        initAdapter();
        localBroadcastManager.registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        boolean isFeed = getIntent().getBooleanExtra("isFeed", false);
        // A push message takes priority: its notification is cancelled and its child id is used.
        // From a feed the id arrives as a string, and a missing one is read as 0. Otherwise a long
        // extra is read, also defaulting to 0.
        if (pushModel != null) {
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.cancel(Integer.parseInt(pushModel.getMessageId()));
            childId = Long.parseLong(pushModel.getOption().getChildId());
        } else {
            if (isFeed) {
                String childIdExtra = getIntent().getStringExtra("childId");
                childId = Long.parseLong(childIdExtra == null ? "0" : childIdExtra);
            } else {
                childId = getIntent().getLongExtra("progress_childId", 0L);
            }
        }
        presenter.getDataByChildId(NetworkUtils.getAsyncHttp(this), childId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is removed here, so broadcasts stop starting reloads
        // once the activity is gone.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcast);
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showDataError(String error) {
        showError(error);
        // The list is emptied so rows from an earlier load do not stay on screen. The header is
        // still set if an earlier load succeeded.
        showData(Collections.emptyList());
    }

    @Override
    public void showDataResult(String result) {
        // Any parsing problem, including a missing data object, is logged and ends in an empty
        // list.
        try {
            JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
            stepsViewModel = gson.fromJson(jsonObject.toString(), NextStepsViewModel.class);
            showData(createFlexibleList(stepsViewModel.getNextSteps()));
        } catch (Exception e) {
            LogApp.debug("NSPresenter", "e " + e.getMessage());
            showData(Collections.emptyList());
        }
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<NextStepItem> items) {
        // Sorts the view model's own list in place, using the natural order of NextStepItem.
        Collections.sort(items);
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        // Each step yields a title row that holds the data row as its sub-item, followed by a
        // complete row. AOLPicked relies on every title row being directly followed by its
        // complete row. Ids use the index, so step 0 gives NextStepViewTitleItem0,
        // NextStepViewDataItem0 and NextStepViewCompleteItem0.
        for (int i = 0; i < items.size(); i++) {
            NextStepViewTitleItem title = new NextStepViewTitleItem("NextStepViewTitleItem" + i, items.get(i));
            NextStepViewDataItem data = new NextStepViewDataItem("NextStepViewDataItem" + i, items.get(i));
            NextStepViewCompleteItem complete = new NextStepViewCompleteItem("NextStepViewCompleteItem" + i, null, items.get(i));
            title.setTitle(items.get(i).getText());
            complete.setTitle(items.get(i).getText());
            data.setTitle(items.get(i).getText());
            // The title and complete rows collect one filter per note in stage/type form. For
            // example, stage key s1 and type key t2 give s1/t2. The data row gets no filters.
            for (NSNote itemRelationship : items.get(i).getRelationships().getNotes()) {
                title.filters.add(itemRelationship.getProgressItemPath().getStage() + "/" + itemRelationship.getProgressItemPath().getType());
                complete.filters.add(itemRelationship.getProgressItemPath().getStage() + "/" + itemRelationship.getProgressItemPath().getType());
            }
            title.addSubItem(data);
            flexibleItems.add(title);
            flexibleItems.add(complete);
        }
        return flexibleItems;
    }

    private void showData(List<AbstractFlexibleItem<?>> flexibleItems) {
        if (stepsViewModel != null) {
            // The header shows the child, with the room title copied from the child's
            // relationships.
            stepsViewModel.getChild().setRoomTitle(stepsViewModel.getChild().getRelationships().getRoom().getTitle());
            NextStepViewHead head = new NextStepViewHead(this, null, stepsViewModel.getChild(), true);
            head.setRequestInProgress(false);
            setListHeader(head);
        }
        flexibleItemsTemp = flexibleItems;
        flexibleAdapter.updateDataSet(flexibleItemsTemp);
        searchQueryList.clear();
        AOLModel model = TotalApp.getAolModel();
        if (model != null) {
            // Every stage/type key, or stage/tab key where the type has no title, is added as a
            // query, so all items match at first. Repeated loads start from an empty list, so each
            // key appears once.
            for (int i = 0; i < model.getStructures().size(); i++) {
                int size = model.getStructures().get(i).getElements().size();
                for (int j = 0; j < size; j++) {
                    AOLModel.AOLTypeModel typeModel = model.getStructures().get(i).getElements().get(j);
                    if (typeModel.getTitle() != null) {
                        searchQueryList.add(model.getStructures().get(i).getKey() + "/" + typeModel.getKey());
                    } else {
                        for (AOLModel.AOLTabModel tabModel : typeModel.getElements()) {
                            searchQueryList.add(model.getStructures().get(i).getKey() + "/" + tabModel.getKey());
                        }
                    }
                }
            }
        }
        // Collapsing after the update keeps every data row hidden until its title is expanded.
        flexibleAdapter.collapseAll();
    }

    @Override
    public void showDeleteError(String error) {
        // Empty errors are ignored; any other error shows the message extracted from the response.
        if (!TextUtils.isEmpty(error)) showAlertDialog(JsonUtils.getErrorMessage(error));
    }

    @Override
    public void showDeleteResult(String result) {
        // Sends the same broadcast this activity listens for, so the receiver reloads the list.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }

    @Override
    public void onOptionsClicked() {
        if (stepsViewModel == null) return;
        BottomSheetDialogItem helperItem = new BottomSheetDialogItem(MenuOption.showHelpers.getIconRes(), isInfoOptionSelected ? getString(R.string.helper_hide) : getString(R.string.helper_show));
        // Slot 0 is reserved for the helper item, so it is removed and re-added each time to
        // refresh its show or hide label. It is only removed when it is actually present.
        if (!dialogItems.isEmpty() && dialogItems.get(0).getId() == MenuOption.showHelpers.getIconRes()) {
            dialogItems.remove(0);
        }
        // With the helper item removed, an empty list means the AOL items are not built yet.
        if (dialogItems.isEmpty()) {
            initDialogItems();
        }
        if (TotalApp.isHelpersOptionAvailable) {
            dialogItems.add(0, helperItem);
        }
        // The sheet receives this same list, so click positions index into dialogItems directly.
        BottomSheetFragment.newInstance(dialogItems, this, stepsViewModel.getChild()).show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void initDialogItems() {
        AOLModel model = TotalApp.getAolModel();
        if (model != null) {
            // Visible structure types are read with the same index as structures, so the two lists
            // must line up.
            int lastIndex = model.getStructures().size();
            for (int i = 0; i < lastIndex; i++) {
                // A stage-type structure gives one entry for the whole stage. Any other structure
                // gives one entry for each of its element types.
                if (model.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel stageModel = model.getStructures().get(i);
                    int iconResId = ImageUtils.getIcon(this, stageModel.getIcon(), R.drawable.ic_questions);
                    BottomSheetDialogItem dialogItem = new BottomSheetDialogItem(iconResId, stageModel.getTitle());
                    dialogItem.setAolKey(stageModel.getKey());
                    dialogItem.setAolType(stageModel.getType());
                    dialogItem.setSelected(true);
                    dialogItems.add(dialogItem);
                    // Type 0 fills in the stage number, the stage key and that stage's first type
                    // and tab keys.
                    AOLObject aolObject = getAolObject(stepsViewModel.getChild().getId().intValue(), stageModel.getKey(), 0, i);
                    // Items are keyed by the dialog item, as two entries can resolve to the same icon.
                    aolObjects.put(dialogItem, aolObject);
                } else {
                    int size = model.getStructures().get(i).getElements().size();
                    for (int j = 0; j < size; j++) {
                        AOLModel.AOLTypeModel typeModel = model.getStructures().get(i).getElements().get(j);
                        int iconResId = ImageUtils.getIcon(this, typeModel.getIcon(), R.drawable.ic_questions);
                        BottomSheetDialogItem dialogItem = new BottomSheetDialogItem(iconResId, typeModel.getTitle());
                        dialogItem.setAolKey(typeModel.getKey());
                        dialogItem.setAolType(typeModel.getType());
                        dialogItem.setSelected(true);
                        dialogItems.add(dialogItem);
                        // The object starts from the stage defaults. Its type key is then replaced
                        // with this element's key, and its tab key with the element's first tab.
                        AOLObject aolObject = getAolObject(stepsViewModel.getChild().getId().intValue(), model.getStructures().get(i).getKey(), 0, i);
                        aolObject.setTypeKey(typeModel.getKey());
                        aolObject.setTabKey(typeModel.getElements().get(0).getKey());
                        aolObjects.put(dialogItem, aolObject);
                    }
                }
            }
        }
    }

    /**
     * Type 0 takes position as a stage index and uses that stage's first type and tab.
     */
    private AOLObject getAolObject(int childId, String key, int type, int position) {
        AOLModel model = TotalApp.getAolModel();
        AOLObject object = new AOLObject();
        object.setChildId(childId);
        // For any other type, only the child id is set.
        if (type == 0) {
            object.setStageNum(position);
            object.setStageKey(key);
            object.setTypeKey(model.getStructures().get(position).getElements().get(0).getKey());
            object.setTabKey(model.getStructures().get(position).getElements().get(0).getElements().get(0).getKey());
        }
        return object;
    }

    @Override
    public void onItemClicked(int resId, BaseChild<BaseRelationshipsRoom> item, CardInfo cardInfo, int position) {
        // The helper entry only toggles the info option and has no filter of its own.
        if (resId == MenuOption.showHelpers.getIconRes()) {
            toggleInfoOption();
        } else {
            // Only the clicked item is flipped, as other items can share its icon id.
            BottomSheetDialogItem dialogItem = dialogItems.get(position);
            dialogItem.setSelected(!dialogItem.isSelected());
            // The entry's AOL object decides which key is toggled in the search list.
            AOLPicked(aolObjects.get(dialogItem));
        }
    }

    private void AOLPicked(AOLObject aol) {
        // A key that is present is removed and an absent one is added, so two clicks on the same
        // entry restore the earlier list.
        String search = aol.getStageKey() + "/" + aol.getTypeKey();
        if (searchQueryList.contains(search)) {
            searchQueryList.remove(search);
        } else {
            searchQueryList.add(search);
        }

        LogApp.debug("NSPresenter", "searchQueryList " + searchQueryList);

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        // Only title rows are checked. The complete row after each one is kept or dropped with it,
        // and data rows go along as sub-items of their title.
        for (int i = 0; i < flexibleItemsTemp.size(); i++) {
            if (flexibleItemsTemp.get(i) instanceof NextStepViewTitleItem) {
                NextStepViewTitleItem titleItem = ((NextStepViewTitleItem) flexibleItemsTemp.get(i));
                NextStepViewCompleteItem item = ((NextStepViewCompleteItem) flexibleItemsTemp.get(i + 1));

                LogApp.debug("NSPresenter", "titleItem.filters " + titleItem.filters);
                boolean isVisible = false;
                for (String query : searchQueryList) {
                    if (titleItem.filters.contains(query)) {
                        isVisible = true;
                        break;
                    }
                }
                // A step stays visible while at least one of its filters is still active. For
                // example, a step with filters s1/t1 and s2/t1 disappears only when both keys are
                // removed.
                if (isVisible) {
                    flexibleItems.add(titleItem);
                    flexibleItems.add(item);
                }
                LogApp.debug("NSPresenter", "isVisible " + isVisible);

            }
        }
        LogApp.debug("NSPresenter", "flexibleItems " + flexibleItems.size());
        flexibleAdapter.updateDataSet(flexibleItems);
    }


    @Override
    public boolean isSearchEnabled() {
        return true;
    }
}
