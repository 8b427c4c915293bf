/*
 * Shows the children who have permissions or policies assigned, grouped into expandable room
 * sections, and lets the user view, add or bulk-assign them. A bundle flag picks policies or
 * permissions mode, and the presenter uses it as its request type. Fetches go through the
 * presenter, which calls back showAssignResult. That parses the JSON, sorts it, caches it and
 * rebuilds the adapter list. A local broadcast, a successful delete or group assign, a successful
 * assign activity result and a network-alert retry each trigger a new fetch.
 */
package link.admin_side.legal.permissions.assign.overview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.legal.permissions.ButtonHandler;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems.AssignChild;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.assign.overview.models.PermissionOverviewHead;
import link.admin_side.legal.permissions.assign.overview.models.PermissionOverviewMainItem;
import link.admin_side.legal.permissions.assign.overview.models.PermissionRoomItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.selectors.children.ItemClickable;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class PermissionOverviewFragment extends BaseOverviewFragment implements PermissionOverviewView,
        ItemClickable, ButtonHandler, DialogItemClickListener<AssignChild>, SwipeCardButtonsListener<AssignChild> {

    @InjectPresenter
    PermissionOverviewPresenter presenter;

    /**
     * Parsed result of the last successful fetch; initData redraws from it instead of fetching
     * again when it is already set.
     */
    private AssignPermissionsItems assignPermissionsItems;
    public static final String PERMISSION_ITEM = "permission";
    public static final String PERMISSION_CHILD = "permission_child";
    public static final String PERMISSION_SIGN = "permission_sign";
    public static final int PERMISSION_ASSIGN_REQUEST_CODE = 444;
    /**
     * Local broadcast action; receiving it makes this screen fetch the assignments again.
     */
    public static final String PERMISSION_ADDED = "babys_permission_added_assign";
    /**
     * Selection modes: ALL is 2, ITEM is 1, and NONE is 0 because it is never assigned.
     * selectionMode is public and static, so one value is shared by every instance and read
     * without one.
     */
    public static int SELECTION_MODE_ALL = 2;
    public static int SELECTION_MODE_ITEM = 1;
    public static int SELECTION_MODE_NONE;
    public static int selectionMode;
    private boolean isPolicies = false;
    private String type;

    @ProvidePresenter
    public PermissionOverviewPresenter providePresenter() {
        // The presenter gets the HTTP client built for the hosting activity, so getActivity() must
        // be non-null here.
        return new PermissionOverviewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void getInitialData() {
        Bundle arguments = getArguments();
        // The flag defaults to permissions mode unless the arguments hold "policies" set to true.
        // The presenter's type must be set here because it goes into every request URL.
        if (arguments != null && arguments.containsKey("policies")) {
            isPolicies = arguments.getBoolean("policies");
        }
        presenter.setType(isPolicies ? "policies" : "permissions");
    }

    @Override
    public int getToolbarTitleRes() {
        return isPolicies ? R.string.policies_assign_overview_toolbar : R.string.permissions_assign_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // Any intent with the PERMISSION_ADDED action reloads the list; its extras are ignored.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getAssigns();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(PERMISSION_ADDED));
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        flexibleAdapter.setStickyHeaders(false);
    }

    @Override
    public void initData() {
        // Each time data is set up, the selection mode goes back to none.
        selectionMode = SELECTION_MODE_NONE;
        type = isPolicies ? "policies" : "permissions";
        // A cached result is shown without a network call. Only when nothing is cached yet does
        // the presenter fetch.
        if (assignPermissionsItems != null)
            showData(assignPermissionsItems);
        else
            presenter.getAssigns();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new PermissionOverviewHead(this, isPolicies);
    }

    @Override
    public void showAssignError(String error) {
        showError(error);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // Collapses the expandable items whatever size is passed in.
        flexibleAdapter.collapseAll(1);
    }

    @Override
    public void showAssignResult(String data) {
        // Gson maps the raw response body straight onto AssignPermissionsItems.
        assignPermissionsItems = gson.fromJson(data, AssignPermissionsItems.class);
        // Sorting both lists before building sets the display order. createFlexibleList walks
        // rooms and children in list order, so "bob" and "Alice" show as Alice, then bob.
        Collections.sort(assignPermissionsItems.assignChildren, (child1, child2) -> child1.getFirstName().compareToIgnoreCase(child2.getFirstName()));
        Collections.sort(assignPermissionsItems.assignRooms, (room1, room2) -> room1.getTitle().compareToIgnoreCase(room2.getTitle()));
        // Shares the parsed result with other receivers under the "time_sign" action before
        // drawing it here.
        localBroadcastManager.sendBroadcast(new Intent("time_sign").putExtra("time", assignPermissionsItems));
        showData(assignPermissionsItems);
    }
    @Override
    public void deleteAssignError(String error) {
        showError(error);
    }

    @Override
    public void deleteAssignSuccess(String message) {
        presenter.getAssigns();
    }

    @Override
    public void assignGroupError(String errorMessage) {
        showError(errorMessage);
    }

    @Override
    public void assignGroupSuccess(String message) {
        presenter.getAssigns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the assign screen started by onAssignClicked reloads.
        // Cancels and other request codes are ignored.
        if (requestCode == PERMISSION_ASSIGN_REQUEST_CODE && resultCode == Activity.RESULT_OK)
            presenter.getAssigns();
    }

    private void showData(AssignPermissionsItems assignPermissionsItems) {
        updateAdapter(createFlexibleList(assignPermissionsItems));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            presenter.getAssigns();
        }
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(AssignPermissionsItems assignPermissionsItems) {
        List<AbstractFlexibleItem<?>> list = new ArrayList<>();
        // Builds one expandable room item per room and attaches each child whose room id equals
        // the room's, compared with equals. The work is rooms times children.
        for (int index = 0; index < assignPermissionsItems.assignRooms.size(); index++) {
            AssignPermissionsItems.AssignRoom room = assignPermissionsItems.assignRooms.get(index);
            // Item ids are built from list positions. Room index 1 gives "ExpandableRoomItem1",
            // and its child at children index 3 gives "PermissionOverviewMainItem1/Main3".
            PermissionRoomItem permissionRoomItem = new PermissionRoomItem(
                    "ExpandableRoomItem"+index,
                    room.getImage(),
                    room.getId_room(),
                    true);
            permissionRoomItem.setTitle(room.getTitle());
            permissionRoomItem.setMenuListener(this);
            for (int subIndex = 0; subIndex < assignPermissionsItems.assignChildren.size(); subIndex++) {
                AssignPermissionsItems.AssignChild child = assignPermissionsItems.assignChildren.get(subIndex);
                if (child.getRoomId().equals(room.getId_room())) {
                    // hasRules is true only for a non-empty rule list for the current mode. The
                    // card uses it to offer view or add.
                    boolean hasRules = child.getAssignPermissions(isPolicies) != null && !child.getAssignPermissions(isPolicies).isEmpty();
                    PermissionOverviewMainItem item = new PermissionOverviewMainItem("PermissionOverviewMainItem"+index+"/Main"+subIndex, child, hasRules, isPolicies, this);
                    item.setId(String.valueOf(child.getId()));
                    item.setTitle(child.getFullName());
                    item.setHeader(permissionRoomItem);
                    permissionRoomItem.addSubItem(item);
                }
            }
            // A room with no matching children is left out of the list entirely.
            if (permissionRoomItem.getSubItems() == null || permissionRoomItem.getSubItems().size() <= 0)
                continue;
            list.add(permissionRoomItem);
        }
        return list;
    }

    @Override
    public void onSectionsItems(boolean isSelected, long roomId) {
        // Walks the items the adapter is showing. For the room whose id matches, it sets the
        // selection on every child row, then redraws once at the end.
        for (int i=0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getItem(i) instanceof PermissionRoomItem) {
                PermissionRoomItem currentItem = (PermissionRoomItem) flexibleAdapter.getItem(i);
                if (currentItem.getRoomId() ==  roomId) {
                    LogApp.debug("PermissionOverviewAct", "onSectionsItems for roomId "+roomId+" currentItem room "+currentItem.getRoomId());
                    for (int childIndex=0; childIndex < currentItem.getSubItems().size(); childIndex++) {
                        if (currentItem.getSubItems().get(childIndex) instanceof PermissionOverviewMainItem) {
                            PermissionOverviewMainItem childItem = (PermissionOverviewMainItem) currentItem.getSubItems().get(childIndex);
                            childItem.setSelected(isSelected);
                        }
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAllItems(boolean isSelected) {
    }

    @Override
    public void onBtnSelectClicked(boolean isSelected) {
        // Turning select on moves to single-item mode and turning it off clears it. Rows are
        // redrawn so they reflect the new mode.
        selectionMode = isSelected ? SELECTION_MODE_ITEM : SELECTION_MODE_NONE;
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBtnSelectAllClicked(boolean isSelected) {
        selectionMode = isSelected ? SELECTION_MODE_ALL : SELECTION_MODE_NONE;
        List currentItems = flexibleAdapter.getCurrentItems();
        flexibleAdapter.notifyDataSetChanged();
        // Marks every room on screen and all its children. The subitem cast holds because
        // createFlexibleList only adds PermissionOverviewMainItem rows to rooms.
        for (AbstractFlexibleItem item : (List<AbstractFlexibleItem>) currentItems) {
            if (item instanceof PermissionRoomItem) {
                PermissionRoomItem room = (PermissionRoomItem)item;
                room.setSelected(isSelected);
                List<IFlexible> subItems = room.getSubItems();
                if (subItems != null) {
                    for (IFlexible child : subItems) {
                        ((PermissionOverviewMainItem)child).setSelected(isSelected);
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClicked(int tag, AssignChild data, CardInfo cardInfo, int adapterPosition) {
        // The bottom-sheet entry's drawable id works as the action tag: the magnifier opens
        // details and the add icon opens add mode.
        switch (tag) {
            case R.drawable.ic_magnifier:
                onViewClicked(data, cardInfo);
                break;
            case R.drawable.ic_add_btn:
                onAddClicked(data);
                break;
        }
    }

    @Override
    public void onLACButton1Clicked(AssignChild data, CardInfo cardInfo, int adapterPosition) {
        notifyVisibleItems();
        // The main card button opens add mode when the child has no rules for the current mode,
        // and the details screen otherwise.
        if (data.getAssignPermissions(isPolicies) == null || data.getAssignPermissions(isPolicies).isEmpty())
            onAddClicked(data);
        else
            onViewClicked(data, cardInfo);
    }

    private void onAddClicked(AssignChild assignChild) {
        Intent intent = new Intent(getActivity(), AddAssignActivity.class);
        intent.putExtra("policies", isPolicies);
        intent.putExtra(AddAssignActivity.IS_ADD_MODE, true);
        // The add screen gets the mode flag, add mode set to true, and the child itself under
        // PERMISSION_CHILD.
        intent.putExtra(PERMISSION_CHILD, assignChild);
        startActivity(intent);
    }

    @Override
    public void onLACMenuClicked(AssignChild data, CardInfo cardInfo, int adapterPosition) {
        notifyVisibleItems();
        boolean hasRules = data.getAssignPermissions(isPolicies) != null && !data.getAssignPermissions(isPolicies).isEmpty();

        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();

        // View is offered only when rules exist; Add is always offered. Picking an entry comes
        // back through onItemClicked with the same data and card info.
        if (hasRules)
            list.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));

        list.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.btn_add));

        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(list, this, data, cardInfo);
        bottomSheetFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onSwipeBtn1Clicked(AssignChild data, CardInfo cardInfo, int adapterPosition) {
        // Behaves the same as the main card button: add when there are no rules, view when there
        // are.
        if (data.getAssignPermissions(isPolicies) == null || data.getAssignPermissions(isPolicies).isEmpty())
            onAddClicked(data);
        else
            onViewClicked(data, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(AssignChild data, CardInfo cardInfo, int adapterPosition) {
        onAddClicked(data);
    }

    @Override
    public void onSwipeBtnDelClicked(AssignChild data, CardInfo cardInfo, int adapterPosition) {
        // Do nothing
    }

    private void onViewClicked(AssignChild assignChild, CardInfo cardInfo) {
        Intent intent = new Intent(getActivity(), PermissionDetailsActivity.class);
        intent.putExtra("policies", isPolicies);
        intent.putExtra("child", assignChild);
        intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        options.add(MenuOption.assign);
        return options;
    }

    @Override
    public void handleOptionSelection(int itemId) {
        super.handleOptionSelection(itemId);
        // Option id 8 opens the sorting options with this fragment as the sorter. Option 9 starts
        // the assign screen for a result.
        switch (itemId) {
            case 8:
                onShowSortingOptions(this);
                break;
            case 9:
                onAssignClicked();
                break;
        }
    }

    private void onAssignClicked() {
        Intent intent = new Intent(getActivity(), PermissionsAssignActivity.class);
        intent.putExtra("policies", isPolicies);
        // Started for a result, so a successful assignment comes back through onActivityResult and
        // reloads the list.
        startActivityForResult(intent, PERMISSION_ASSIGN_REQUEST_CODE);
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // Offers three filters: no filter, nothing assigned (worded for policies or permissions)
        // and parent signature required.
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(isPolicies ?
                R.string.filter_noPoliciesAssigned :
                R.string.filter_noPermissionsAssigned));
        filters.add(new FilterType(R.string.filter_parentSignRequired));
        return filters;
    }

    @Override
    public void sort(SortingType type, ISorted item) {
        // Sorts the children inside one room section. The item must be a BaseExpandableItem; null
        // is ignored.
        if (item == null)
            return;

        BaseExpandableItem expandableItem = (BaseExpandableItem) item;
        // The section is collapsed while its children list is rebuilt and expanded afterwards, so
        // the adapter lays the rows out again in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableItem));
        List subItems = expandableItem.getSubItems();
        // Sorts a copy and refills the same list instance the item already holds, using the item
        // comparator for the chosen sorting type.
        List copy = new ArrayList<>(subItems);
        subItems.clear();
        Collections.sort(copy, PermissionOverviewMainItem.getComparator(type));
        subItems.addAll(copy);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableItem));
    }

    @Override
    public void onItemClick(Child child) {
        // Do nothing
    }

    @Override
    public void onFooterButtonClick() {
        // Do nothing
    }

    @Override
    public void onItemClick(Child child, boolean isSelected) {
        // Do nothing
    }

    @Override
    public void onGetGroupsCompleted(String result) {
        //do nothing
    }

    @Override
    public void onGetGroupsError(String message) {
        //do nothing
    }
}
