/*
 * Shows the list of children scheduled to move between rooms, and lets staff create, edit, move or
 * delete those schedules. initData asks the presenter for the overview, and the presenter reports
 * back through the contract callbacks. showMovingChildrenListSuccess caches the result in
 * movingChildren and rebuilds the sorted card list. Each success callback and each RESULT_OK from
 * the schedule screen triggers the same overview request again. Card taps, swipe buttons and
 * bottom-sheet entries are all routed to three actions: edit, which fetches schedule data; move,
 * which confirms and then calls moveChildren; and delete.
 */
package link.admin_side.children.moving.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import link.admin_side.children.moving.data.MovingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.admin_side.children.moving.manage.MovingChildScheduleActivity;
import link.admin_side.children.moving.overview.models.MovingChildrenHeader;
import link.admin_side.children.moving.overview.models.MovingChildrenItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class MovingChildFragment extends BaseOverviewFragment implements
        MovingChildContract,
        SwipeCardButtonsListener<MovingChildrenItems.MovingChildItem>,
        DialogItemClickListener<MovingChildrenItems.MovingChildItem> {

    @InjectPresenter
    MovingChildPresenter presenter;

    /**
     * Cached copy of the last overview response. It is the list that sorting and rebuilding read,
     * so re-sorting does not need a new request.
     */
    private final List<MovingChildrenItems.MovingChildItem> movingChildren = new ArrayList<>();

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MovingChildrenHeader(this, this);
    }

    @Override
    public void initData() {
        makeRequestToMovingChildren();
    }

    private void makeRequestToMovingChildren() {
        presenter.getMovingOverview();
    }

    /**
     * The list is sorted in place, so with the cached list as argument, the loop over
     * movingChildren sees the sorted order. If no sort type is chosen, it defaults to descending
     * move-on order. An empty or null list gives an empty result.
     */
    private List<MovingChildrenItem> createFlexibleList(List<MovingChildrenItems.MovingChildItem> children) {
        List<MovingChildrenItem> childrenItems = new ArrayList<>();
        SortingType sortingType = getSortingType() != null ? getSortingType() : new SortingType(R.string.helper_moveOnDesc);

        if (children == null || children.isEmpty()) {
            return childrenItems;
        }

        //sort
        if (children.size() > 1) {
            Collections.sort(children, MovingChildrenItems.getComparator(sortingType));
        }

        try {
            // The card id is the child's index in the sorted list. Skipped children leave gaps:
            // with three children and a null old room on the middle one, the ids are "0" and "2".
            for (int i = 0, itemsCount = movingChildren.size(); i < itemsCount; i++) {
                MovingChildrenItems.MovingChildItem child = movingChildren.get(i);
                // Children without a current room get no card at all.
                if (child.getOldRoom() == null) continue;

                MovingChildrenItem item = new MovingChildrenItem(String.valueOf(i), presenter, child, this);
                item.setTitle(child.getChild().getFullName());
                childrenItems.add(item);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return childrenItems;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only the network-connection alert retries the overview request.
        if (alertType == AlertType.NETWORK_CONNECTION)
            makeRequestToMovingChildren();
    }

    @Override
    public void showMovingChildrenListSuccess(List<? extends MovingChildrenItems.MovingChildItem> movingChildrenList) {

        // A null response is treated as an empty list, so the screen clears rather than keeping
        // stale cards.
        movingChildren.clear();
        if (movingChildrenList != null)
            movingChildren.addAll(movingChildrenList);

        updateAdapter(createFlexibleList(movingChildren));
    }

    @Override
    public void moveChildSuccess() {
        makeRequestToMovingChildren();
    }

    @Override
    public void removeChildSuccess(String id) {
        makeRequestToMovingChildren();
    }

    /**
     * Opens the schedule screen with request code 120, passing the candidate children, the rooms
     * in the map's insertion order, and the item being edited if there is one. A null children
     * list shows an error toast instead.
     */
    @Override
    public void scheduleNewMoveSuccess(List<? extends MovingChildrenNewItems.MovingChildrenNewItem> newChildren, LinkedHashMap<String, MovingChildrenNewItems.MovingRoomNewItem> rooms, MovingChildrenItems.MovingChildItem data) {
        if (newChildren != null) {
            Intent intent = new Intent(getActivity(), MovingChildScheduleActivity.class);
            ArrayList<MovingChildrenNewItems.MovingChildrenNewItem> children = new ArrayList<>(newChildren);
            intent.putExtra("movingChildrenNewItems", children);
            if (rooms != null) {
                ArrayList<MovingChildrenNewItems.MovingRoomNewItem> roomItems = new ArrayList<>(rooms.values());
                intent.putExtra("rooms", roomItems);
            }
            if (data != null) {
                intent.putExtra("movingChild", data);
            }
            startActivityForResult(intent, 120);
        } else {
            ToastUtilsKt.showErrorToast(getActivity(), "ERROR");
        }
    }

    /**
     * Starts a new schedule by fetching schedule data with no existing item; edit passes the
     * tapped item instead.
     */
    @Override
    public void onFooterButtonClick() {
        getMovingData(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any screen returning RESULT_OK shows the saved toast
        // and reloads the overview.
        if (resultCode == Activity.RESULT_OK) {
            ToastUtilsKt.showSuccessSave(getActivity());
            makeRequestToMovingChildren();
        }
    }


    @Override
    public void onLACButton1Clicked(MovingChildrenItems.MovingChildItem item, CardInfo card, int position) {
        notifyVisibleItems();
        getMovingData(item);
    }

    /**
     * A non-cancellable confirmation dialog. Only the OK button calls moveChildren with the item's
     * id; Cancel just closes it. The message combines the child's first name with the target room
     * name, which may be empty.
     */
    void showDialogMove(final MovingChildrenItems.MovingChildItem item, String roomName) {

        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_item_okUppercased), (dialog, id) -> {
                    dialog.dismiss();
                    presenter.moveChildren(item.getId());
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss());

        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.application_alert_warning));
        alert.setMessage(getString(R.string.children_moving_overview_alert_move_android,
                item.getChild().getFirstName(),
                roomName));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void delete(String childId) {
        presenter.deleteItem(childId);
    }

    /**
     * The bottom-sheet entries carry drawable ids, and onItemClicked dispatches on those same ids.
     * Changing an icon here means changing the matching branch there.
     */
    @Override
    public void onLACMenuClicked(MovingChildrenItems.MovingChildItem item, CardInfo card, int position) {
        notifyVisibleItems();
        final ArrayList<BottomSheetDialogItem> menu = new ArrayList<>();
        menu.add(BottomSheetDialogItem.Companion.getEdit());
        menu.add(new BottomSheetDialogItem(R.drawable.ic_moving_arrow_right, "Move"));
        menu.add(BottomSheetDialogItem.Companion.getDelete());
        final BottomSheetFragment dialogFragment = BottomSheetFragment.newInstance(menu, this, item, card);
        dialogFragment.setItemPosition(position);
        dialogFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * Icons that match none of the three branches are ignored.
     */
    @Override
    public void onItemClicked(int resourceId, MovingChildrenItems.MovingChildItem item, CardInfo cardInfo, int position) {
        if (resourceId == R.drawable.ic_edit) {
            getMovingData(item);
        } else if (resourceId == R.drawable.ic_moving_arrow_right) {
            onMoveClicked(item);
        } else if (resourceId == R.drawable.ic_delete) {
            showDialogRemove(item.getId());
        }
    }

    private void getMovingData(MovingChildrenItems.MovingChildItem item) {
        presenter.getMovingData(item);
    }

    private void onMoveClicked(MovingChildrenItems.MovingChildItem item) {
        // With no target room, the dialog gets an empty room name instead of failing.
        showDialogMove(item, item.getNewRoom()!= null ? item.getNewRoom().getTitle() : "");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.sortBy);
        return options;
    }

    /**
     * Offers eight sort orders: first name, last name, age and move-on date, each ascending and
     * descending.
     */
    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted iSorted) {
        ArrayList<SortingType> types = new ArrayList<>();
        types.add(new SortingType(R.string.helper_firstNameAsc));
        types.add(new SortingType(R.string.helper_firstNameDesc));
        types.add(new SortingType(R.string.helper_lastNameAsc));
        types.add(new SortingType(R.string.helper_lastNameDesc));
        types.add(new SortingType(R.string.helper_ageAsc));
        types.add(new SortingType(R.string.helper_ageDesc));
        types.add(new SortingType(R.string.helper_moveOnAsc));
        types.add(new SortingType(R.string.helper_moveOnDesc));
        return types;
    }

    /**
     * The argument is not read. The rebuild takes its order from getSortingType() inside
     * createFlexibleList.
     */
    @Override
    public void sort(SortingType sortingType, ISorted iSorted) {
        updateAdapter(createFlexibleList(movingChildren));
    }

    @Override
    public void onSwipeBtn1Clicked(MovingChildrenItems.MovingChildItem item, CardInfo card, int position) {
        getMovingData(item);
    }

    @Override
    public void onSwipeBtn2Clicked(MovingChildrenItems.MovingChildItem item, CardInfo card, int position) {
        onMoveClicked(item);
    }

    @Override
    public void onSwipeBtnDelClicked(MovingChildrenItems.MovingChildItem item, CardInfo card, int position) {
        showDialogRemove(item.getId());
    }

    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_sort;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_moving_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
