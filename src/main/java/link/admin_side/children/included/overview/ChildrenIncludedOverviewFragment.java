/*
 * Lists children grouped by room for the included-children screen and sends taps on a child to the
 * detail screen. initData asks the presenter for data; showResult stores the rooms in
 * includedList, and createFlexibleList turns them into expandable room items with child sub-items
 * for the adapter. The card button, swipe button 1 and the bottom-sheet view entry all open
 * ChildrenIncludedViewActivity for a result. A successful result or a network-error retry reloads
 * the list through the presenter, and sort reorders one room's children in place.
 */
package link.admin_side.children.included.overview;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.included.models.IncludedObject;
import link.admin_side.children.included.models.IncludedObject.IncludeChild;
import link.admin_side.children.included.models.IncludedOverviewHead;
import link.admin_side.children.included.models.IncludedOverviewItem;
import link.admin_side.children.included.view.ChildrenIncludedViewActivity;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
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
 * Children Included Overview Fragment
 */

public class ChildrenIncludedOverviewFragment extends BaseOverviewFragment implements
        IncludedOverviewContract, SwipeCardButtonsListener<IncludedObject.IncludeChild>, DialogItemClickListener<IncludedObject.IncludeChild> {
    /**
     * Set through the presenter binder's bind; initData, the retry handler and onActivityResult
     * all go through it.
     */
    @InjectPresenter IncludedOverviewPresenter overviewPresenter;

    /**
     * Holds the last list received; it is the single backing list and is cleared and refilled on
     * every result.
     */
    private final List<IncludedObject.IncludedItem> includedList = new ArrayList<>();

    @Override
    public BaseFlexibleHeader getHeader() {
        return new IncludedOverviewHead(this);
    }

    @Override
    public void initData() {
        overviewPresenter.showList();
    }

    @Override
    public void showResult(List<? extends IncludedObject.IncludedItem> items) {
        // Turns off the header's loading state before the list is rebuilt.
        getListHeader().setRequestInProgress(false);

        includedList.clear();
        // A null result leaves the list empty, so the adapter is updated with no rooms.
        if (items != null) {
            includedList.addAll(items);
        }
        updateAdapter(createFlexibleList(includedList));
    }

    /**
     * The method to catch btnPositive click-up
     * @param action: type of Alert Dialog (only for Network Error the list is reloaded)
     */
    @Override
    public void onAlertDialogBtnPositiveClick(AlertType action) {
        super.onAlertDialogBtnPositiveClick(action);
        if(action == AlertType.NETWORK_CONNECTION) {
            overviewPresenter.showList();
        }
    }

    /**
     * Create list for Flexible Adapter from data (dividing by expanded rooms)
     * @param list: rooms list data
     * @return: formed list for the adapter
     */
    public List<ExpandableRoomItem> createFlexibleList(List<IncludedObject.IncludedItem> list) {
        List<ExpandableRoomItem> roomItems = new ArrayList<>();
        // Counts children across all rooms rather than per room, so each child item gets a
        // distinct running number.
        int itemNumber = 0;
        if(list != null) {
            for (int i = 0; i < list.size(); i++) {
                IncludedObject.IncludedItem includedItem = list.get(i);
                // The item key uses the room index, and getRoom() is dereferenced without a null
                // check, so every item must carry a room.
                ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, includedItem.getRoom().getImage());
                roomItem.setMenuListener(this);
                roomItem.setTitle(includedItem.getRoom().getTitle());
                List<IncludeChild> children = includedItem.getChildren();
                // Rooms with no children are left out entirely; for example, rooms 0, 1 and 2
                // holding 2, 0 and 1 children give two room items, child numbers 0, 1 and 2, and
                // ids "0/0", "0/1" and "2/0".
                if (children != null && children.size() > 0) {
                    for (int j = 0; j < children.size(); j++) {
                        IncludeChild child = children.get(j);
                        // Writes the room title onto the child object itself, because that same
                        // object is later passed to the detail screen, which shows getRoomTitle().
                        child.setRoomTitle(includedItem.getRoom().getTitle());
                        IncludedOverviewItem childItem = new IncludedOverviewItem(getActivity(), child, itemNumber, this);
                        childItem.setTitle(child.getFirst_name() + " " + child.getLast_name());
                        childItem.setId(i + "/" + j);
                        roomItem.addSubItem(childItem);
                        itemNumber++;
                    }
                    roomItems.add(roomItem);
                }
            }
        }
        return roomItems;
    }

    @Override
    public void onLACButton1Clicked(IncludedObject.IncludeChild item, CardInfo details, int position) {
        notifyVisibleItems();
        onViewClicked(item, details);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 556 must match the request code used in onViewClicked; only RESULT_OK, which the detail
        // screen sets after a save, triggers a reload.
        if (requestCode == 556) {
            if (resultCode == Activity.RESULT_OK)
                overviewPresenter.showList();
        }
    }

    @Override
    public void onLACMenuClicked(IncludedObject.IncludeChild item, CardInfo details, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
        BottomSheetFragment.newInstance(list, this, item, details)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Sorts the sub items of the given room item
     * @param type: name of sorting order
     * @param sorted: item, using to sort
     */
    @Override
    public void sort(SortingType type, ISorted sorted) {
        if (sorted == null) { return; }

        // sorted must be a BaseExpandableItem, or this cast throws ClassCastException.
        BaseExpandableItem item = (BaseExpandableItem) sorted;

        // FlexAdapter sorting
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item));

        // The room is collapsed before its sub-item list is rewritten, and it is expanded again
        // afterwards so the adapter redraws the children in the new order.
        List subItems = item.getSubItems();

        // The sort runs on a copy, and the result is written back into the same list the item
        // owns, so the item keeps its list reference.
        ArrayList sortedArray = new ArrayList<>(subItems);
        subItems.clear();
        Collections.sort(sortedArray, IncludedOverviewItem.getComparator(type));

        subItems.addAll(sortedArray);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item));
    }

    @Override
    public void onItemClicked(int itemId, IncludedObject.IncludeChild item, CardInfo details, int position) {
        // Only the magnifier entry added in onLACMenuClicked is handled; any other id is ignored.
        switch (itemId) {
            case R.drawable.ic_magnifier:
                onViewClicked(item, details);
                break;
        }
    }

    private void onViewClicked(IncludeChild item, CardInfo details) {
        Intent viewIntent = new Intent(getActivity(), ChildrenIncludedViewActivity.class);
        viewIntent.putExtra(ChildrenIncludedViewActivity.EXTRAS_KEY_INCLUDED_CHILD, item);
        startActivityForResult(viewIntent, 556);
    }

    @Override
    public void onSwipeBtn1Clicked(IncludeChild item, CardInfo details, int position) {
        onViewClicked(item, details);
    }

    @Override
    public void onSwipeBtn2Clicked(IncludeChild item, CardInfo details, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(IncludeChild item, CardInfo details, int position) {

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_included_view_toolbar;
    }
}
