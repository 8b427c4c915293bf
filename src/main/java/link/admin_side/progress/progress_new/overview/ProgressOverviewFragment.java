/*
 * Shows children grouped by room in an expandable list and opens the progress management screens
 * for a chosen child and learning area. The list comes back through showResult, which builds one
 * room group per room with child items beneath it. A "progress_create" local broadcast or a
 * retried network alert reloads the list. Each card button, swipe and menu handler first rebuilds
 * the shared aolObjects map from the global AOL model, keyed by icon drawable id.
 * startProgressManage, or onItemClicked from the bottom sheet, then looks entries up by that id,
 * so a lookup only finds something after one of those rebuilds.
 */
package link.admin_side.progress.progress_new.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import link.admin_side.progress.progress_new.data.ProgressChild;
import link.admin_side.progress.progress_new.data.ProgressOverviewModel;
import link.admin_side.progress.progress_new.manage.ProgressManageActivity;
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewHead;
import link.admin_side.progress.progress_new.overview.models.ProgressOverviewItem;
import link.admin_side.progress.progress_new.parents_pending.PendingParentsObservationsActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.progress_aol.models.AOLModel;
import link.general.progress_aol.models.AOLObject;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.ImageUtils;

import moxy.presenter.InjectPresenter;

/**
 * Serves as the presenter's view, as the listener for card buttons and swipe buttons on
 * ProgressChild cards, and as the click listener for the bottom sheet opened from a card menu.
 */
public class ProgressOverviewFragment extends BaseOverviewFragment implements ProgressOverviewContract, SwipeCardButtonsListener<ProgressChild>, DialogItemClickListener<ProgressChild> {
    /**
     * Filled in by Moxy through the annotation; initData relies on it being ready.
     */
    @InjectPresenter
    ProgressOverviewPresenter presenter;
    /**
     * Latest result passed to showResult; createFlexibleList reads rooms and children from it.
     */
    private ProgressOverviewModel model;
    /**
     * Maps an icon drawable id to the AOL target it opens. It is cleared and refilled by every
     * card handler. When two entries resolve to the same icon id, the later put replaces the
     * earlier one, so the map can hold fewer entries than were listed.
     */
    private final SparseArray<AOLObject> aolObjects = new SparseArray<>();

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ProgressOverviewHead(this, getString(R.string.progress_view_infocell));
    }

    @Override
    public void initBroadcastReceiver() {
        // Any matching broadcast reloads the whole list rather than patching single items.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        // Only broadcasts with the "progress_create" action reach this receiver.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("progress_create"));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.progress_view_gallery_title_1;
    }

    @Override
    public void initData() {
        // The result arrives in showResult, which rebuilds the adapter.
        presenter.getList();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network connection alert triggers a reload; other alert types get just the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    @Override
    public void showResult(ProgressOverviewModel model) {
        this.model = model;
        // A null result clears the list instead of keeping stale rows.
        if (model != null) {
            updateAdapter(createFlexibleList());
        } else {
            updateAdapter(Collections.emptyList());
        }
    }

    /**
     * Builds one expandable group per room that has children, sorted by room title, with a child
     * item per child. Each child item also carries the first two AOL icons.
     */
    private List<ExpandableRoomItem> createFlexibleList() {
        // Icons are collected in AOL order: one per stage structure, or one per element of a
        // non-stage structure, with 0 when no icon is found. For example, a stage structure
        // followed by a structure with three elements gives [stage, e0, e1, e2], and only the
        // stage icon and e0 reach the items.
        List<Integer> pictures = new ArrayList<>();
        AOLModel aolModel = TotalApp.getAolModel();
        if (aolModel != null) {
            int structuresCount = aolModel.getStructures().size();
            for (int i = 0; i < structuresCount; i++) {
                // The visible structure types list is read at the same index as the structures
                // list, so the two are expected to line up.
                final AOLModel.VisibleModel model = aolModel.getVisibleStructureTypes().get(i);
                if (model.getTypes().contains("stage")) {
                    final AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);
                    final int image = ImageUtils.getIcon(getActivity(), aolStageModel.getIcon(), 0);
                    pictures.add(image);
                } else {
                    final int elementsCount = aolModel.getStructures().get(i).getElements().size();
                    for (int c = 0; c < elementsCount; c++) {
                        final AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(c);
                        final int image = ImageUtils.getIcon(getActivity(), aolTypeModel.getIcon(), 0);
                        pictures.add(image);
                    }
                }
            }
        }
        // model is non-null here because showResult only calls this when it is. A null rooms list
        // yields an empty list.
        if (model.rooms == null) {
            return new ArrayList<>();
        }
        // Sorts model.rooms in place with case-sensitive String.compareTo, so the stored model
        // keeps this order afterwards.
        Collections.sort(model.rooms, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
        List<ExpandableRoomItem> list = new ArrayList<>(model.rooms.size());
        // LinkedHashMap keeps the sorted room order when the groups are built below.
        LinkedHashMap<BaseRoom, List<ProgressChild>> childrenByRoom = new LinkedHashMap<>();
        for (BaseRoom room : model.rooms) {
            List<ProgressChild> roomChildren = new ArrayList<>();
            childrenByRoom.put(room, roomChildren);
            for (ProgressChild child : model.children) {
                if (room.getId() == child.getRoomId()) {
                    roomChildren.add(child);
                }
            }
        }
        // c counts every room, including empty ones, so group ids keep the room's sorted position.
        // With rooms A (no children) and B, B's group id is "ExpandableRoomItemProgress1".
        int c = 0;
        for (Map.Entry<BaseRoom, List<ProgressChild>> entry : childrenByRoom.entrySet()) {
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItemProgress" + c, entry.getKey().getImage());
            item.setTitle(entry.getKey().getTitle());
            item.setMenuListener(this);
            for (int i = 0; i < entry.getValue().size(); i++) {
                // Writes the room title into the child object itself, so the card and later
                // screens can show it.
                entry.getValue().get(i).setRoomTitle(entry.getKey().getTitle());
                // Item ids combine the group index and the child index, e.g.
                // "ProgressOverviewItem1/Element0". Either icon slot is null when fewer icons were
                // collected.
                ProgressOverviewItem overviewItem = new ProgressOverviewItem("ProgressOverviewItem" + c + "/Element" + i, entry.getValue().get(i), this, pictures.size() >= 1 ? pictures.get(0) : null, pictures.size() >= 2 ? pictures.get(1) : null);
                overviewItem.setTitle(entry.getValue().get(i).getFirstName() + " " + entry.getValue().get(i).getLastName());
                item.addSubItem(overviewItem);
            }
            c++;
            // Rooms without children are left out of the list but still used up a value of c.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public void onLACButton1Clicked(ProgressChild model, CardInfo item, int pos) {
        // notifyVisibleItems runs first here and in the menu handler, but not in the swipe
        // handlers.
        notifyVisibleItems();
        // Entries from the previously tapped child are dropped so each AOLObject carries this
        // child's id.
        aolObjects.clear();
        int firstIconId = 0;
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            int structuresCount = aolModel.getStructures().size();
            for (int i = 0; i < structuresCount; i++) {
                final AOLModel.VisibleModel visModel = aolModel.getVisibleStructureTypes().get(i);
                if (visModel.getTypes().contains("stage")) {
                    final AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);

                    // A missing icon falls back to ic_questions, so every entry gets a usable
                    // drawable id as its key.
                    final int icon = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    // Only the first listed entry's icon is kept. That entry is the one this
                    // button opens.
                    if (firstIconId == 0) firstIconId = icon;
                    aolObjects.put(icon, getAolObject(model, aolStageModel.getKey(), 0, i));
                } else {
                    final int elementsCount = aolModel.getStructures().get(i).getElements().size();
                    for (int c = 0; c < elementsCount; c++) {
                        final AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(c);
                        final int icon = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        // For non-stage structures the index passed is the element index c, and
                        // getAolObject finds the structure whose element c has this key.
                        if (firstIconId == 0) firstIconId = icon;
                        aolObjects.put(icon, getAolObject(model, aolTypeModel.getKey(), 1, c));
                    }
                }
            }
        }
        // With no AOL model or no attached activity the map stays empty and nothing opens.
        if (aolObjects.size() >= 1) {
            startProgressManage(firstIconId, model);
        }
    }

    @Override
    public void onLACMenuClicked(ProgressChild model, CardInfo item, int pos) {
        notifyVisibleItems();
        // Collects the sheet rows: an optional parent-observations row first, then one row per
        // stage or per non-stage element, in AOL order.
        final ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        // getRelationships() and getChildProgressMeta() are null-checked here as in
        // startProgressManage.
        if (model.getRelationships() != null && model.getRelationships().getChildProgressMeta() != null
                && model.getRelationships().getChildProgressMeta().getCountOfSuggestedByParents() > 0) {
            // This row's icon, ic_observation, is the id onItemClicked checks to open pending
            // parent observations instead of an AOL screen.
            items.add(new BottomSheetDialogItem(R.drawable.ic_observation, R.string.progress_overview_parent_obs));
        }
        aolObjects.clear();
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            int structuresCount = aolModel.getStructures().size();
            for (int i = 0; i < structuresCount; i++) {
                final AOLModel.VisibleModel visModel = aolModel.getVisibleStructureTypes().get(i);
                if (visModel.getTypes().contains("stage")) {
                    final AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);

                    final int icon = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    BottomSheetDialogItem bottomSheetDialogItem = new BottomSheetDialogItem(icon, aolStageModel.getTitle());
                    bottomSheetDialogItem.setAolKey(aolStageModel.getKey());
                    bottomSheetDialogItem.setAolType(aolStageModel.getType());
                    items.add(bottomSheetDialogItem);
                    // Filled in alongside each row so that the icon id the sheet reports back can
                    // be resolved in onItemClicked.
                    aolObjects.put(icon, getAolObject(model, aolStageModel.getKey(), 0, i));
                } else {
                    final int elementsCount = aolModel.getStructures().get(i).getElements().size();
                    for (int c = 0; c < elementsCount; c++) {
                        final AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(c);
                        final int icon = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        BottomSheetDialogItem bottomSheetDialogItem = new BottomSheetDialogItem(icon, aolTypeModel.getTitle());
                        bottomSheetDialogItem.setAolKey(aolTypeModel.getKey());
                        bottomSheetDialogItem.setAolType(aolTypeModel.getType());
                        items.add(bottomSheetDialogItem);
                        aolObjects.put(icon, getAolObject(model, aolTypeModel.getKey(), 1, c));
                    }
                }
            }
        }
        // The child and card are handed to the sheet so that they come back as arguments to
        // onItemClicked.
        BottomSheetFragment
                .newInstance(items, this, model, item)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    // num2 == 0: key2 is a stage index; num2 == 1: key2 is a type index within the structure
    // whose type at key2 is firstKey (the first structure if none)
    private AOLObject getAolObject(ProgressChild model, String firstKey, int num2, int key2) {
        // The AOL model is not null-checked here; every caller only gets this far after checking
        // it.
        AOLModel aolModel = TotalApp.getAolModel();
        AOLObject aolObject = new AOLObject();
        if (model != null) {
            aolObject.setChildId(model.getId());
        }
        if (num2 == 0) {
            aolObject.setStageNum(key2);
            aolObject.setStageKey(firstKey);
            // A stage target opens its first type and that type's first tab, so the stage needs at
            // least one element with at least one element of its own.
            aolObject.setTypeKey(aolModel.getStructures().get(key2).getElements().get(0).getKey());
            aolObject.setTabKey(aolModel.getStructures().get(key2).getElements().get(0).getElements().get(0).getKey());
        } else if (num2 == 1) {
            int stage = 0;
            // The search checks, in order, each structure whose element list is long enough. With
            // structures S0 [x, y] and S1 [z, w], firstKey "w" and key2 1: S0's element 1 is "y",
            // S1's element 1 is "w", so stage becomes 1. Without a match, stage stays 0.
            for (int s = 0, sMax = aolModel.getStructures().size(); s < sMax; s++) {
                if (key2 < aolModel.getStructures().get(s).getElements().size()
                        && Objects.equals(firstKey, aolModel.getStructures().get(s).getElements().get(key2).getKey())) {
                    stage = s;
                    break;
                }
            }
            aolObject.setStageNum(stage);
            aolObject.setStageKey(aolModel.getStructures().get(stage).getKey());
            aolObject.setTypeKey(firstKey);
            // The tab key comes from the first tab of the matched type.
            aolObject.setTabKey(aolModel.getStructures().get(stage).getElements().get(key2).getElements().get(0).getKey());
        }
        return aolObject;
    }

    @Override
    public void onItemClicked(int aolPos, ProgressChild model, CardInfo item, int pos) {
        if (model == null) return;
        // aolPos is treated as a drawable id: the observations icon is the special row, and any
        // other id is looked up in aolObjects.
        if (aolPos == R.drawable.ic_observation) {
            Intent intent = new Intent(getActivity(), PendingParentsObservationsActivity.class);
            intent.putExtra("prCh", model);
            startActivity(intent);
        } else {
            // Works only because onLACMenuClicked filled aolObjects for this same child before
            // showing the sheet.
            startProgressManage(aolPos, model);
        }
    }

    private void startProgressManage(int aolPos, ProgressChild model) {
        // SparseArray.get returns null for an id that is not present, and that null is then put in
        // the intent as the AOL object.
        AOLObject aolObject = aolObjects.get(aolPos);
        Intent intent = new Intent(getActivity(), ProgressManageActivity.class);
        intent
                .putExtra("progress_childId", model.getId())
                .putExtra("progress_child", model)
                .putExtra("progress_aol_object", aolObject);
        // The parent observation count is only added when the relationship metadata exists.
        if (model.getRelationships() != null && model.getRelationships().getChildProgressMeta() != null) {
            intent.putExtra("progress_parent_observations", model.getRelationships().getChildProgressMeta().getCountOfSuggestedByParents());
        }
        startActivity(intent);
    }

    @Override
    public void sort(SortingType sortType, ISorted parent) {
        if (parent == null) return;
        ExpandableRoomItem group = (ExpandableRoomItem) parent;
        // The group is collapsed before its sub-item list is rewritten and expanded again
        // afterwards. The adapter thereby rebuilds the visible child rows from the reordered list.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(group));
        List<IFlexible> subList = group.getSubItems();
        List<ProgressOverviewItem> toSort = new ArrayList<>();
        IFlexible infoHeader = null;
        for (IFlexible item : subList) {
            // The info cell is kept out of sorting. Every other sub-item is cast to
            // ProgressOverviewItem, so a group may only hold these two kinds.
            if (item instanceof InfocellItem) {
                infoHeader = item;
            } else {
                toSort.add((ProgressOverviewItem) item);
            }
        }
        Collections.sort(toSort, ProgressOverviewItem.Companion.getComparator(sortType));
        subList.clear();
        subList.addAll(toSort);
        if (infoHeader != null) {
            // Puts the info cell back at the top, above the sorted children.
            subList.add(0, infoHeader);

        }
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(group));
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        // Adds the filter option on top of the base menu options; getFilters supplies what it
        // shows.
        options.add(MenuOption.showFilters);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> arrayList = new ArrayList<>();
        // Two filters are offered: no filter, and parent observations.
        arrayList.add(new FilterType(R.string.filter_defaultNoFilter));
        arrayList.add(new FilterType(R.string.filter_parentObservations));
        return arrayList;
    }

    @Override
    public void onSwipeBtn1Clicked(ProgressChild model, CardInfo item, int pos) {
        // Same as the first card button, minus notifyVisibleItems: it rebuilds the map and opens
        // the first listed AOL entry.
        aolObjects.clear();
        int firstIconId = 0;
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            int structuresCount = aolModel.getStructures().size();
            for (int i = 0; i < structuresCount; i++) {
                final AOLModel.VisibleModel visModel = aolModel.getVisibleStructureTypes().get(i);
                if (visModel.getTypes().contains("stage")) {
                    final AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);

                    final int icon = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    if (firstIconId == 0) firstIconId = icon;
                    aolObjects.put(icon, getAolObject(model, aolStageModel.getKey(), 0, i));
                } else {
                    final int elementsCount = aolModel.getStructures().get(i).getElements().size();
                    for (int c = 0; c < elementsCount; c++) {
                        final AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(c);
                        final int icon = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        if (firstIconId == 0) firstIconId = icon;
                        aolObjects.put(icon, getAolObject(model, aolTypeModel.getKey(), 1, c));
                    }
                }
            }
        }
        if (aolObjects.size() >= 1) {
            startProgressManage(firstIconId, model);
        }
    }

    @Override
    public void onSwipeBtn2Clicked(ProgressChild model, CardInfo item, int pos) {
        aolObjects.clear();
        // listed counts every entry put in order, so secondIconId keeps the icon of the entry seen
        // when listed was 1.
        int listed = 0, secondIconId = 0;
        AOLModel aolModel = TotalApp.getAolModel();
        FragmentActivity activity = getActivity();
        if (aolModel != null && activity != null) {
            int structuresCount = aolModel.getStructures().size();
            for (int i = 0; i < structuresCount; i++) {
                final AOLModel.VisibleModel visModel = aolModel.getVisibleStructureTypes().get(i);
                if (visModel.getTypes().contains("stage")) {
                    final AOLModel.AOLStageModel aolStageModel = aolModel.getStructures().get(i);

                    final int icon = ImageUtils.getIcon(activity, aolStageModel.getIcon(), R.drawable.ic_questions);
                    // For entries with icons A, B and C, listed is 0 at A and 1 at B, so
                    // secondIconId becomes B.
                    if (listed++ == 1) secondIconId = icon;
                    aolObjects.put(icon, getAolObject(model, aolStageModel.getKey(), 0, i));
                } else {
                    final int elementsCount = aolModel.getStructures().get(i).getElements().size();
                    for (int c = 0; c < elementsCount; c++) {
                        final AOLModel.AOLTypeModel aolTypeModel = aolModel.getStructures().get(i).getElements().get(c);
                        final int icon = ImageUtils.getIcon(activity, aolTypeModel.getIcon(), R.drawable.ic_questions);
                        if (listed++ == 1) secondIconId = icon;
                        aolObjects.put(icon, getAolObject(model, aolTypeModel.getKey(), 1, c));
                    }
                }
            }
        }
        // At least two distinct icon ids must be in the map. If the icons collapsed into one key,
        // nothing opens even when two entries were listed.
        if (aolObjects.size() >= 2) {
            startProgressManage(secondIconId, model);
        }
    }

    /**
     * Delete swipes are deliberately ignored on this screen.
     */
    @Override
    public void onSwipeBtnDelClicked(ProgressChild model, CardInfo item, int pos) {
        //do nothing
    }

}
