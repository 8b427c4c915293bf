/*
 * Shows the parents with parental access, grouped under collapsible room headers, and opens the
 * edit screen for a chosen parent. Loading runs as a fixed chain through the presenter: rooms
 * first, then children, then parents. Only the parents step rebuilds the adapter, so rooms and
 * children are always in place when the list is built. A local "parentalChanged" broadcast or a
 * network-error retry restarts the chain from rooms. The three field lists are shared across the
 * steps, and the item cards also use the children list to resolve sibling names.
 */
package link.admin_side.parent.parentalAccess.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.children.data.Child;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.admin_side.parent.parentalAccess.manage.ParentalAccessAddEditActivity;
import link.admin_side.parent.parentalAccess.overview.models.ParentalAccessOverviewHead;
import link.admin_side.parent.parentalAccess.overview.models.ParentalAccessOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;

import moxy.presenter.InjectPresenter;

/**
 * Acts as both the swipe/card listener and the bottom-sheet listener, so card taps, menu picks and
 * swipe buttons all end in the same edit screen.
 */
public class ParentalAccessOverviewFragment extends BaseOverviewFragment implements ParentalAccessOverviewContract,
        SwipeCardButtonsListener<Parents.Parent>, DialogItemClickListener<Parents.Parent> {

    @InjectPresenter
    ParentalAccessOverviewPresenter presenter;

    /**
     * Each load step clears and refills its list in place rather than replacing it, and
     * createFlexibleList re-sorts rooms and parents in place.
     */
    private final ArrayList<BaseRoom> rooms = new ArrayList<>();
    private final ArrayList<Child> children = new ArrayList<>();
    private final ArrayList<Parents.Parent> parents = new ArrayList<>();


    @Override
    public void initBroadcastReceiver() {
        // Any "parentalChanged" broadcast reloads everything from rooms onward, not just the
        // parents.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("parentalChanged"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ParentalAccessOverviewHead(this);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.parentalAccess_overview_toolbar;
    }

    @Override
    public void initData() {
        // Starts the chain that continues in showRoomsResult, onGotChildren and
        // showParentalResult.
        presenter.getRooms();
    }

    @Override
    public void showParentalResult(List<? extends Parents.Parent> p) {
        if (parents != null) {
            parents.clear();
            // A null result leaves the list empty, so the rebuild shows no parent cards.
            if (p != null)
                parents.addAll(p);
            // The final step of the chain, and the only place the adapter is refreshed.
            if (children != null)
                updateAdapter(createFlexibleList(children, parents, rooms));
        }
    }

    @Override
    public void showRoomsResult(List<BaseRoom> r) {
        if (rooms != null) {
            rooms.clear();
            // The children list is requested only after rooms are stored, which keeps the chain in
            // order.
            if (r != null)
                rooms.addAll(r);
            presenter.getChildrenList();
        }
    }


        @Override
        public void onGotChildren(List<Child> all, List<Child> newborns, List<Child> children){
            if (this.children != null) {
                this.children.clear();
                // Only the full list is kept; the newborns and children arguments are ignored
                // here.
                if (all != null)
                    this.children.addAll(all);
                presenter.getParentsList();
            }
        }

    /**
     * Sorts rooms by title and parents by full name, both ignoring case, then matches each parent
     * to a room. For example, a room with id 7 collects every parent whose rid is the string "7";
     * an rid of "07" would not match. A parent whose rid matches no room is left out. Rooms
     * without parents get no header.
     */
    private List<ExpandableRoomItem> createFlexibleList (List<Child> children, List<Parents.Parent> parents, List<BaseRoom> rooms){
        List<ExpandableRoomItem> items = new ArrayList<>();
        // LinkedHashMap keeps the rooms in their sorted order when the entries are walked below.
        Map<BaseRoom, List<Parents.Parent>> groupedParents = new LinkedHashMap<>();

        //sort list
        Collections.sort(rooms, (r1, r2) -> r1.getTitle().compareToIgnoreCase(r2.getTitle()));
        Collections.sort(parents, (p1, p2) -> (p1.getFirst_name() + " " + p1.getLast_name())
                .compareToIgnoreCase(p2.getFirst_name() + " " + p2.getLast_name()));

        //group parents by room
        for (int i = 0; i < rooms.size(); i++) {
            // Filled by the loop below. Because parents are already sorted, each room's parents
            // stay in name order.
            List<Parents.Parent> childrenOfParent = new ArrayList<>();
            groupedParents.put(rooms.get(i), childrenOfParent);
            for (int k = 0; k < parents.size(); k++) {
                //rid references the room id
                if (String.valueOf(rooms.get(i).getId()).equals(parents.get(k).getRid())) {
                    childrenOfParent.add(parents.get(k));
                }
            }
        }

        //init items for adapter
        int i = 0;
        for (Map.Entry<BaseRoom, List<Parents.Parent>> entry : groupedParents.entrySet()) {
            // i counts every room, including empty ones that are skipped later, so header ids can
            // skip numbers.
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, entry.getKey().getImage());
            roomItem.setMenuListener(this);
            roomItem.setTitle(entry.getKey().getTitle());

            for (int k = 0; k < entry.getValue().size(); k++) {
                //init parent item
                Parents.Parent parent = entry.getValue().get(k);
                LogApp.debug("NextSteps", "parent "+parent);
                // The id joins k and i with a separator, so different pairs always produce
                // different strings.
                ParentalAccessOverviewItem parentItem = new ParentalAccessOverviewItem("ParentalAccessOverviewItem" + k + "_" + i, parent, children, this);
                parentItem.setTitle(parent.getFirst_name() + " " + parent.getLast_name());
                roomItem.addSubItem(parentItem);
            }

            // Leaves out rooms with no matching parents so no empty headers are shown.
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                items.add(roomItem);
            }
            i++;
        }
        return items;
    }

        @Override
        public void onAlertDialogBtnPositiveClick (AlertType type){
            super.onAlertDialogBtnPositiveClick(type);
            // Only a network-connection alert triggers a reload of the whole chain; other alert
            // types are handled by the base class alone.
            switch (type) {
                case NETWORK_CONNECTION:
                    initData();
                    break;
            }
        }

    /********** SwipeCardBtnsListener Implementation *********/
    @Override
    public void onSwipeBtn1Clicked (Parents.Parent parent, CardInfo info, int position){
    }

    @Override
    public void onSwipeBtn2Clicked (Parents.Parent parent, CardInfo info, int position){
        onEditClicked(parent);
    }


    @Override
    public void onSwipeBtnDelClicked (Parents.Parent parent, CardInfo info, int position){

    }

    @Override
    public void onLACButton1Clicked (Parents.Parent item, CardInfo cardInfo, int position){
        notifyVisibleItems();
        onEditClicked(item);
    }

    @Override
    public void onLACMenuClicked (Parents.Parent item, CardInfo cardInfo,int position){
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
        dialogItems.add(BottomSheetDialogItem.Companion.getEdit());
        // The sheet offers only the edit entry, and its selection comes back through
        // onItemClicked.
        BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int btnResId,
                              Parents.Parent p,
                              CardInfo cardData,
                              int position) {
        // btnResId is not checked, because edit is the only entry the sheet offers.
        onEditClicked(p);
    }

    private void onEditClicked(Parents.Parent p) {
        Intent intent = new Intent(getActivity(), ParentalAccessAddEditActivity.class);
        // The children list is sent along with the parent being edited.
        intent.putExtra("edit", p)
            .putExtra("children", children);
        // Started from the host activity, so request code 150 is delivered to the activity's
        // result handler, not to this fragment.
        getActivity().startActivityForResult(intent, 150);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // These resource ids are the values that ParentalAccessOverviewItem.filter reads after
        // "&filter_by:".
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(R.string.filter_linkedSiblings));
        filters.add(new FilterType(R.string.filter_noLinkedSiblings));
        return filters;
    }

    @Override
    public void sort (SortingType type, ISorted i){
        // A null target means no room header was chosen, so nothing is reordered.
        if (i == null) return;

        BaseExpandableItem sortedRoomItem = (BaseExpandableItem) i;
        // The header is collapsed before its sub-item list is changed and expanded again
        // afterward, so the adapter redraws the children in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(sortedRoomItem));
        List narrowedSubItems = sortedRoomItem.getSubItems();
        // Sorts a copy, then clears the live sub-item list and refills it from the copy, so the
        // same list object stays in the header.
        List sortedSubItems = new ArrayList<>(narrowedSubItems);
        narrowedSubItems.clear();
        Collections.sort(sortedSubItems, ParentalAccessOverviewItem.getComparator(type));
        narrowedSubItems.addAll(sortedSubItems);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(sortedRoomItem));
    }

}
