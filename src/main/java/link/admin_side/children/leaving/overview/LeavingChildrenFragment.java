/*
 * Shows the leaving-children overview as expandable room groups, each holding one card per
 * departed child. Every resume asks the presenter for the list, and onComplete(list) caches it in
 * leavingChildren and rebuilds the adapter rows. Taps, swipe buttons and bottom-sheet entries lead
 * to three actions: open the sign screen, open the add/edit screen, or start a delete. The valid
 * signature timestamps of a child decide which of these are offered. After a delete or removal the
 * list is requested again, and sort reorders only the cards inside one room group.
 */
package link.admin_side.children.leaving.overview;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.leaving.manage.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.manage.LeavingChildSignActivity;
import link.admin_side.children.leaving.overview.models.LeavingChildrenHeader;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItem;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.models.BaseChild;
import link.general.models.BaseRoom;
import link.general.models.BaseUser;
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
import link.general.utils.DateUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class LeavingChildrenFragment extends BaseOverviewFragment
        implements LeavingChildContract,
                    SwipeCardButtonsListener<LeavingChildrenItems.DepartedChildItem.DepartedChild>,
                    DialogItemClickListener<LeavingChildrenItems.DepartedChildItem.DepartedChild> {

    /**
     * Presenter that loads the departed overview and deletes entries; Moxy injects it.
     */
    @InjectPresenter LeavingChildPresenter presenter;
    /**
     * Holds the last loaded response, kept so getDepartedChildrenList can pass every departed
     * child to the add/edit screen.
     */
    private final List<LeavingChildrenItems.DepartedChildItem> leavingChildren = new ArrayList<>();

    @Override
    public BaseFlexibleHeader getHeader() {
        return new LeavingChildrenHeader(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the sign or add/edit screens started from
        // here show up on return.
        makeRequestToLeavingChildren();
    }

    private void makeRequestToLeavingChildren() {
        presenter.getDepartedOverview();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);

        // Only a network-connection alert triggers a retry; other alert types just get the base
        // handling.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            makeRequestToLeavingChildren();
        }
    }

    private List<ExpandableRoomItem> createFlexibleList(List<LeavingChildrenItems.DepartedChildItem> childItems) {
        List<ExpandableRoomItem> roomItems = new ArrayList<>();

        // Null or empty input yields an empty list, which clears the adapter.
        if (childItems == null || childItems.isEmpty()) return roomItems;

        for (int i = 0; i < childItems.size(); i++) {
            // An entry with null children gets no room header at all, but i still advances, so ids
            // can skip numbers, e.g. "ExpandableRoomItem0" then "ExpandableRoomItem2".
            if (childItems.get(i).getChildren() == null) continue;

            BaseRoom room = childItems.get(i).getRoom();
            List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children = childItems.get(i).getChildren();
            // The header id comes from the position in the response; room must be non-null here
            // because getImage is called on it.
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + i, room.getImage());
            item.setMenuListener(this);
            item.setTitle(room.getTitle());

            if (children != null) {
                // Sorts the returned children list in place, case-insensitively by first name, so
                // first names must be non-null; this is the default order before any user sort.
                Collections.sort(children, (q1, q2) -> q1.getFirst_name().compareToIgnoreCase(q2.getFirst_name()));
            }

            setChildrenItems(item, children, i);
            roomItems.add(item);
        }

        return roomItems;
    }

    private void setChildrenItems(ExpandableRoomItem item, List<LeavingChildrenItems.DepartedChildItem.DepartedChild> children, int i) {

        for (int c = 0; c < children.size(); c++) {
            LeavingChildrenItems.DepartedChildItem.DepartedChild child = children.get(c);
            // Sub-item ids combine group and child index, e.g. "LeavingChildrenItem1/Element3",
            // which keeps them unique across groups.
            LeavingChildrenItem sub = new LeavingChildrenItem("LeavingChildrenItem" + i + "/Element" + c,
                                                              child, this);
            sub.setTitle(child.getFirst_name() + " " + child.getLast_name());
            item.addSubItem(sub);
        }
    }

    @Override
    public void onComplete(List<? extends LeavingChildrenItems.DepartedChildItem> list) {
        // Clearing first means a null list leaves an empty overview instead of stale rows.
        leavingChildren.clear();
        if (list != null)
            leavingChildren.addAll(list);
        updateAdapter(createFlexibleList(leavingChildren));
    }

    /**
     * This contract callback and onSigned are unused by the overview and stay empty.
     */
    @Override
    public void onComplete(LeavingChildrenItems.DepartedChildItem.DepartedChild child, BaseChild<Object> baseChild, List<? extends BaseUser> baseUserList, List<Long> roomId) {
    }

    @Override
    public void onSigned(int signedState) {
    }

    @Override
    public void onRemove(String id) {
        // A removal reloads the whole overview instead of removing a single row.
        makeRequestToLeavingChildren();
    }

    /**
     * Flattens every room group into one list, skipping groups whose children are null.
     */
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> getDepartedChildrenList() {
        List<LeavingChildrenItems.DepartedChildItem.DepartedChild> tempChildItems = new ArrayList<>();
        for (int i = 0; i < leavingChildren.size(); i++) {
            if (leavingChildren.get(i).getChildren() != null) {
                tempChildItems.addAll(leavingChildren.get(i).getChildren());
            }
        }
        return tempChildItems;
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), LeavingChildAddEditActivity.class);

        List<LeavingChildrenItems.DepartedChildItem.DepartedChild> tempChildItems = getDepartedChildrenList();
        // The "children" extra is only put when at least one departed child exists, so the add
        // screen must handle a missing extra.
        if (!tempChildItems.isEmpty())
            intent.putExtra("children", (Serializable) tempChildItems);
        startActivity(intent);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_leaving_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onLACButton1Clicked(LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem,
                                    CardInfo childInfo,
                                    int pos) {
        notifyVisibleItems();
        onViewClicked(leavingChildItem);
    }

    /**
     * Non-cancellable warning with only a Cancel button, shown when editing is refused because the
     * record is already signed.
     */
    void showDialogSigned() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setNegativeButton(R.string.application_alert_action_cancel,
                        (dialog, which) -> dialog.dismiss());

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(R.string.application_alert_warning);
        alertDialog.setMessage(getString(R.string.children_leaving_overview_alert_edit));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onItemClicked(int itemId,
                              LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem,
                              CardInfo child,
                              int position) {
        // Menu item ids are drawable resource ids from BottomSheetDialogItem; View and Sign both
        // open the sign screen, and unknown ids do nothing.
        switch (itemId) {
            case R.drawable.ic_magnifier:
            case R.drawable.ic_sign_pen:
                onViewClicked(leavingChildItem);
                break;

            case R.drawable.ic_delete:
                showDialogRemove(leavingChildItem.getId());
                break;

            case R.drawable.ic_edit:
                onEditClicked(leavingChildItem);
                break;
        }
    }

    private void onViewClicked(LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem) {
        Intent intent = new Intent(getActivity(), LeavingChildSignActivity.class);
        intent.putExtra("departedChild", leavingChildItem.getId());

        // Read-only mode needs both the first parent signature and the admin signature; with only
        // sig_2 and admin valid the screen opens without "isView".
        if (DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) &&
                DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            intent.putExtra("isView", true);
        }

        startActivity(intent);
    }

    private void onEditClicked(LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem) {
        // Editing is blocked when either parent signature and the admin signature are valid. This
        // is wider than the menu's rule, which hides Edit once sig_1 or the admin date is valid.
        if ((DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) ||
                DateUtils.isValidDate(leavingChildItem.getSig_2_datetime())) &&
                DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            showDialogSigned();
        }
        else {
            Intent intent = new Intent(getActivity(), LeavingChildAddEditActivity.class);
            intent.putExtra("departedChild", leavingChildItem);
            // The editor receives the child being edited and the full flattened list of departed
            // children.
            intent.putExtra("children", (Serializable) getDepartedChildrenList());
            startActivity(intent);
        }
    }

    @Override
    public void delete(String id) {
        // A null id is ignored; a non-numeric id makes Long.parseLong throw NumberFormatException.
        if (id != null)
            presenter.deleteItem(Long.parseLong(id));
    }

    @Override
    public void onLACMenuClicked(LeavingChildrenItems.DepartedChildItem.DepartedChild leavingChildItem,
                                 CardInfo child,
                                 int position) {
        notifyVisibleItems();

        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();

        // First entry follows the same rule as onViewClicked: View when sig_1 and admin dates are
        // valid, otherwise Sign.
        if (DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) &&
                DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            dialogItems.add(BottomSheetDialogItem.Companion.getView());
        }
        else {
            dialogItems.add(BottomSheetDialogItem.Companion.getSign());
        }

        // Edit is offered only when neither sig_1 nor the admin date is valid; e.g. an admin-only
        // signature gives Sign and Delete.
        if (!DateUtils.isValidDate(leavingChildItem.getSig_1_datetime()) &&
                !DateUtils.isValidDate(leavingChildItem.getAdmin_datetime())) {
            dialogItems.add(BottomSheetDialogItem.Companion.getEdit());
        }

        // Delete is always the last entry, whatever the signature state.
        dialogItems.add(BottomSheetDialogItem.Companion.getDelete());

        BottomSheetFragment.newInstance(dialogItems, this, leavingChildItem, child)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> optionMenu = super.getOptions();
        // Adds the filter option on top of whatever options the base fragment returns.
        optionMenu.add(MenuOption.showFilters);
        return optionMenu;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // The string resource ids double as filter ids, which LeavingChildrenItem.filter compares
        // against.
        ArrayList<FilterType> filterList = new ArrayList<>();
        filterList.add(new FilterType(R.string.filter_defaultNoFilter));
        filterList.add(new FilterType(R.string.filter_parentSignRequired));
        filterList.add(new FilterType(R.string.filter_adminSignRequired));
        filterList.add(new FilterType(R.string.filter_signedBothParties));
        return filterList;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted subConverter) {
        // Ids are the keys LeavingChildrenItem.getComparator switches on; the same list is
        // returned whatever subConverter is.
        ArrayList<SortingType> typesList = new ArrayList<>();
        typesList.add(new SortingType(R.string.helper_firstNameAsc));
        typesList.add(new SortingType(R.string.helper_firstNameDesc));
        typesList.add(new SortingType(R.string.helper_lastNameAsc));
        typesList.add(new SortingType(R.string.helper_lastNameDesc));
        typesList.add(new SortingType(R.string.helper_leavingDateAsc));
        typesList.add(new SortingType(R.string.helper_leavingDateDesc));
        return typesList;
    }

    @Override
    public void sort(SortingType type, ISorted subConverter) {
        // Sorting applies within one group; with no group given nothing is sorted.
        if (subConverter == null) {
            return;
        }

        BaseExpandableItem group = (BaseExpandableItem) subConverter;
        // Collapses before changing sub-items and expands after, so the adapter's flattened
        // positions are rebuilt around the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(group));
        List<LeavingChildrenItem> leavingChildrenItem = group.getSubItems();
        ArrayList<LeavingChildrenItem> sortedItems = new ArrayList<>(leavingChildrenItem);
        // Copies, clears and refills the group's own sub-item list, so the group keeps the same
        // list object.
        leavingChildrenItem.clear();
        Collections.sort(sortedItems, LeavingChildrenItem.getComparator(type));
        leavingChildrenItem.addAll(sortedItems);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(group));
    }

    @Override
    public void onSwipeBtn1Clicked(LeavingChildrenItems.DepartedChildItem.DepartedChild child,
                                   CardInfo info,
                                   int position) {
        // Swipe buttons mirror the menu: the first opens the sign or view screen, the second edit,
        // the third delete.
        onViewClicked(child);
    }

    @Override
    public void onSwipeBtn2Clicked(LeavingChildrenItems.DepartedChildItem.DepartedChild child,
                                   CardInfo info,
                                   int position) {
        onEditClicked(child);
    }

    @Override
    public void onSwipeBtnDelClicked(LeavingChildrenItems.DepartedChildItem.DepartedChild child,
                                     CardInfo info,
                                     int position) {
        showDialogRemove(child.getId());
    }
    @Override
    public void onComplete() {
        // Shows the delete-success toast and then reloads so the deleted child disappears.
        ToastUtilsKt.showSuccessDelete(getActivity());
        makeRequestToLeavingChildren();
    }
}
