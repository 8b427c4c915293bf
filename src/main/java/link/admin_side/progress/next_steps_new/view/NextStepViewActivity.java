/*
 * Shows one child's next steps as a collapsible list headed by the child's details, and lets staff
 * narrow it by stage or type. onCreate reads the child id from the intent and asks the presenter
 * for data. showDataResult turns the returned steps into pairs of title and complete items, shows
 * them in full, and resets the active filter keys from the AOL model in TotalApp. The options menu
 * opens a bottom sheet of stage and type entries built on first opening, and each click toggles
 * one stage/type key so AOLPicked can rebuild the visible list from the unfiltered copy. A
 * reported delete is broadcast as "next_steps_changed", which this activity's own receiver turns
 * into a reload.
 */
package link.admin_side.progress.next_steps_new.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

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
import link.parent_side.short_term.view.data.NSNote;
import link.parent_side.short_term.view.data.NextStepItem;

import moxy.presenter.InjectPresenter;

/**
 * Staff view of one child's next steps, each with its outcome items and its edit, delete and
 * complete actions. The list can be narrowed by toggling stages or types from the bottom sheet.
 */
public class NextStepViewActivity extends BaseOverviewActivity
        implements NextStepViewContract, DialogItemClickListener<BaseChild<BaseRelationshipsRoom>> {

    /**
     * Assigned by the generated presenters binder, which writes this field directly, so it must
     * stay non-private.
     */
    @InjectPresenter
    NextStepViewPresenter presenter;
    /**
     * Null until the first non-null result. While it is null onOptionsClicked does nothing, and
     * showData builds the header from it.
     */
    NextStepsViewModel stepsViewModel;

    /**
     * Holds the active "stage/type" keys. After a toggle, a step pair stays visible when its title
     * item's filters contain at least one of them.
     */
    List<String> searchQueryList = new ArrayList<>();
    /**
     * The full list from the last showData. AOLPicked filters from this copy, not from what the
     * adapter currently shows.
     */
    List<AbstractFlexibleItem<?>> flexibleItemsTemp = new ArrayList<>();
    private String childId;
    /**
     * Links each bottom sheet entry to the stage key and type key it toggles.
     */
    private final Map<BottomSheetDialogItem, AOLObject> aolObjects = new HashMap<>();
    /**
     * Filter entries built on first use. Index 0 may hold the helper entry, which is rebuilt on
     * each opening.
     */
    private final ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
    /**
     * Any "next_steps_changed" broadcast, including the one sent after a delete here, reloads the
     * same child.
     */
    private final BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presenter.getDataByChildId(childId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the base class has already begun finishing, so no receiver is registered and
        // no data is requested.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ns_step_view_ns_title));
        toolbar.setMoreClickListener(v -> onOptionsClicked());
        initAdapter();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, new IntentFilter("next_steps_changed"));
        // The overview hands the child id over as a String.
        childId = getIntent().getStringExtra("progress_childId");
        // The result comes back through showDataResult.
        presenter.getDataByChildId(childId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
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
    public void showDataResult(NextStepsViewModel result) {
        // On null the list is emptied, but stepsViewModel keeps any earlier result. showData
        // therefore still rebuilds the header from it, and the options menu still opens.
        if (result == null) {
            showData(Collections.emptyList());
            return;
        }
        stepsViewModel = result;
        showData(createFlexibleList(stepsViewModel.getNextSteps()));
    }

    @Override
    public void showDeleteResult() {
        // This broadcast also reaches this activity's own receiver, so a delete leads to a full
        // reload for the same child.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("next_steps_changed"));
    }

    /**
     * Each step produces a title item, which holds the data item as a collapsible sub item,
     * followed directly by a complete item with the edit, delete and complete actions. AOLPicked
     * relies on that pairing when it reads index i + 1.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<NextStepItem> items) {
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        if (items == null) {
            return flexibleItems;
        }
        // Sorts a copy by NextStepItem's natural order, leaving the caller's list untouched.
        items = new ArrayList<>(items);
        Collections.sort(items);
        for (int i = 0; i < items.size(); i++) {
            // Ids carry the sorted index; for example, the third step gets NextStepViewTitleItem2,
            // NextStepViewDataItem2 and NextStepViewCompleteItem2.
            NextStepViewTitleItem title = new NextStepViewTitleItem("NextStepViewTitleItem" + i, items.get(i));
            NextStepViewDataItem data = new NextStepViewDataItem("NextStepViewDataItem" + i, items.get(i));
            NextStepViewCompleteItem complete = new NextStepViewCompleteItem("NextStepViewCompleteItem" + i, presenter, items.get(i));
            title.setTitle(items.get(i).getText());
            complete.setTitle(items.get(i).getText());
            data.setTitle(items.get(i).getText());
            // Each linked note adds its "stage/type" key to the title and complete items, so a
            // note at stage s1, type t2 adds "s1/t2". A step without notes gets no filter keys and
            // disappears after the first toggle.
            for (NSNote note : items.get(i).getRelationships().getNotes()) {
                title.filters.add(note.getProgressItemPath().getStage() + "/" + note.getProgressItemPath().getType());
                complete.filters.add(note.getProgressItemPath().getStage() + "/" + note.getProgressItemPath().getType());
            }
            // The data item exists only as the title's sub item, so it stays hidden until the
            // title is expanded. Only title and complete items enter the top-level list.
            title.addSubItem(data);
            flexibleItems.add(title);
            flexibleItems.add(complete);
        }
        return flexibleItems;
    }

    private void showData(List<AbstractFlexibleItem<?>> flexibleItems) {
        // The header is set only when a model with a child exists. When both relationships and
        // room are present, the room title is copied first.
        if (stepsViewModel != null && stepsViewModel.getChild() != null) {
            BaseChild<BaseRelationshipsRoom> child = stepsViewModel.getChild();
            if (child.getRelationships() != null && child.getRelationships().getRoom() != null) {
                child.setRoomTitle(child.getRelationships().getRoom().getTitle());
            }
            NextStepViewHead head = new NextStepViewHead(this, null, child);
            head.setRequestInProgress(false);
            setListHeader(head);
        }
        flexibleItemsTemp = flexibleItems;
        flexibleAdapter.updateDataSet(flexibleItemsTemp);
        // Cleared so that earlier toggles are dropped. The selected flags of dialogItems are left
        // as they are.
        searchQueryList.clear();
        AOLModel model = TotalApp.getAolModel();
        if (model != null) {
            // Every stage/type key, or stage/tab key where the type has no title, starts active,
            // so all steps show at first.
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
        // Collapses every title, so each step first appears without its data item.
        flexibleAdapter.collapseAll();
    }

    @Override
    public void onOptionsClicked() {
        if (stepsViewModel == null) {
            return;
        }
        BottomSheetDialogItem helperItem = new BottomSheetDialogItem(MenuOption.showHelpers.getIconRes(), isInfoOptionSelected ? getString(R.string.helper_hide) : getString(R.string.helper_show));
        // The helper entry is recognised by its icon id. It is taken out so it can be re-added
        // with the current show or hide label instead of piling up.
        if (!dialogItems.isEmpty() && dialogItems.get(0).getId() == MenuOption.showHelpers.getIconRes()) {
            dialogItems.remove(0);
        }
        // Builds the filter entries only when none exist yet. With no AOL model the list stays
        // empty, and the build is tried again on the next opening.
        if (dialogItems.isEmpty()) {
            initDialogItems();
        }
        if (TotalApp.isHelpersOptionAvailable) {
            dialogItems.add(0, helperItem);
        }
        BottomSheetFragment.newInstance(dialogItems, this, stepsViewModel.getChild()).show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void initDialogItems() {
        AOLModel model = TotalApp.getAolModel();
        if (model != null) {
            for (int i = 0; i < model.getStructures().size(); i++) {
                // Reads the visible structure types at the same index as the structure, so both
                // lists must line up. A structure whose types include "stage" gets one entry; any
                // other structure gets one entry per type.
                if (model.getVisibleStructureTypes().get(i).getTypes().contains("stage")) {
                    AOLModel.AOLStageModel stageModel = model.getStructures().get(i);
                    int iconResId = ImageUtils.getIcon(this, stageModel.getIcon(), R.drawable.ic_questions);
                    BottomSheetDialogItem dialogItem = new BottomSheetDialogItem(iconResId, stageModel.getTitle());
                    dialogItem.setAolKey(stageModel.getKey());
                    dialogItem.setAolType(stageModel.getType());
                    dialogItem.setSelected(true);
                    dialogItems.add(dialogItem);
                    // Each new entry starts selected, matching the all-active key list that
                    // showData builds.
                    aolObjects.put(dialogItem, getAolObject(stageModel.getKey(), 0, i));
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
                        // getAolObject fills in stage 0 for a type, and the next two lines set the
                        // real stage. For example, type j = 2 of stage 3 ends with stage number 3,
                        // stage 3's key and type 2's key.
                        AOLObject typeObject = getAolObject(typeModel.getKey(), 1, j);
                        typeObject.setStageNum(i);
                        typeObject.setStageKey(model.getStructures().get(i).getKey());
                        aolObjects.put(dialogItem, typeObject);
                    }
                }
            }
        }
    }

    /**
     * Type 0 takes position as a stage index; type 1 takes it as a type index within stage 0.
     */
    private AOLObject getAolObject(String key, int type, int position) {
        AOLModel model = TotalApp.getAolModel();
        AOLObject object = new AOLObject();
        if (type == 0) {
            object.setStageNum(position);
            object.setStageKey(key);
            // A stage entry toggles the key of its stage's first type, for example "s1/t1" for
            // stage s1 whose first type is t1. The stage therefore needs at least one element.
            object.setTypeKey(model.getStructures().get(position).getElements().get(0).getKey());
        } else {
            object.setStageNum(0);
            object.setStageKey(model.getStructures().get(0).getKey());
            object.setTypeKey(key);
        }
        return object;
    }

    @Override
    public void onItemClicked(int resId, BaseChild<BaseRelationshipsRoom> item, CardInfo cardInfo, int position) {
        // position indexes dialogItems, the list the sheet was built from, so a helper entry at
        // index 0 shifts the filter entries by one.
        if (resId == MenuOption.showHelpers.getIconRes()) {
            toggleInfoOption();
        } else {
            BottomSheetDialogItem dialogItem = dialogItems.get(position);
            // The entry's selected flag and the key list are toggled separately. Both start
            // all-on, so they agree until showData resets the keys.
            dialogItem.setSelected(!dialogItem.isSelected());
            AOLObject aol = aolObjects.get(dialogItem);
            if (aol != null) {
                AOLPicked(aol);
            }
        }
    }

    private void AOLPicked(AOLObject aol) {
        // Toggles one key. If "s1/t2" is active it is removed, hiding pairs whose only matching
        // key it was; otherwise it is added back and those pairs reappear.
        String search = aol.getStageKey() + "/" + aol.getTypeKey();
        if (searchQueryList.contains(search)) {
            searchQueryList.remove(search);
        } else {
            searchQueryList.add(search);
        }
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        for (int i = 0; i < flexibleItemsTemp.size(); i++) {
            if (flexibleItemsTemp.get(i) instanceof NextStepViewTitleItem) {
                NextStepViewTitleItem titleItem = (NextStepViewTitleItem) flexibleItemsTemp.get(i);
                // Relies on each title being directly followed by its complete item, as
                // createFlexibleList builds the list.
                NextStepViewCompleteItem item = (NextStepViewCompleteItem) flexibleItemsTemp.get(i + 1);
                for (String query : searchQueryList) {
                    if (titleItem.filters.contains(query)) {
                        flexibleItems.add(titleItem);
                        flexibleItems.add(item);
                        // Stops at the first match, so a pair is added once even when several of
                        // its keys are active.
                        break;
                    }
                }
            }
        }
        // Only the adapter gets the filtered list; flexibleItemsTemp keeps the full one for the
        // next toggle.
        flexibleAdapter.updateDataSet(flexibleItems);
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }
}
