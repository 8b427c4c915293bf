/*
 * Lists every room as an expandable group of its children, marks a child whose collectors are
 * incomplete, and sends taps on a child to the details screen or the add screen. initData asks the
 * presenter for the overview, and showAuthListResult turns the rooms into ExpandableRoomItem
 * groups and collapses each child row. The local "authChildChanged" broadcast, a confirmed network
 * alert and a finished removal each call initData again. Children are sorted by first name when
 * the list is built and can be sorted again within one room through sort. A child with collectors
 * opens AuthChildrenDetailsActivity with its id and card info; a child without any opens
 * AuthPersonAddActivity.
 */
package link.admin_side.parent.auth.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthPersonAddActivity;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewHead;
import link.admin_side.parent.auth.overview.models.AuthChildrenOverviewMainItem;
import link.babysdays.R;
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

public  class AuthChildrenOverviewFragment extends BaseOverviewFragment implements AuthChildrenOverviewView,
        SwipeCardButtonsListener<AuthChildrenItems.AuthChildrenItem.AuthChild>,
        DialogItemClickListener<AuthChildrenItems.AuthChildrenItem.AuthChild> {

    @InjectPresenter
    AuthChildrenOverviewPresenter presenter;

    @Override
    public int getToolbarTitleRes(){
        return R.string.authorizedPersons_overview_toolbar;
    }


    @Override
    public void initBroadcastReceiver() {
        // The receiver is stored in the inherited broadcastReceiver field and registered on the
        // inherited localBroadcastManager, which must already be set when this method runs.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("authChildChanged"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new AuthChildrenOverviewHead(this);
    }

    @Override
    public void initData(){
        presenter.getAuthOverview();
    }

    @Override
    public void showRemoveAuthResult(){
      // A finished removal reloads everything, as in the details activity.
      initData();
    }

    @Override
    public void showAuthListResult(List<? extends AuthChildrenItems.AuthChildrenItem> result) {
        List<AuthChildrenItems.AuthChildrenItem> list = new ArrayList<>();
        // A null result becomes an empty list, so no rooms are shown.
        if (result != null) list.addAll(result);

        updateAdapter(createFlexibleList(list));
        for(int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++){
            if(flexibleAdapter.getCurrentItems().get(i) instanceof AuthChildrenOverviewMainItem){
                flexibleAdapter.collapse(i);
            }
        }
    }

    /**
     * Builds one group per room, in the presenter's order, with id "ExpandableRoomItem" plus the
     * room's index and the room's image and title. Each room must be non-null, because its image
     * is read unconditionally.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<AuthChildrenItems.AuthChildrenItem> result){
        List<ExpandableRoomItem> list = new ArrayList<>();
        for(int i = 0; i < result.size(); i++){
            final BaseRoom room = result.get(i).getRoom();
            final List<AuthChildrenItems.AuthChildrenItem.AuthChild> childArraySort = result.get(i).getChildren();

            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + i, room.getImage());
            item.setMenuListener(this);
            item.setTitle(room.getTitle());

            if (childArraySort != null) {
                // Sorts the presenter's own children list in place, by first name and ignoring
                // case, so "anna" comes before "Ben".
                Collections.sort(childArraySort, (child1, child2) -> child1.getFirstName().compareToIgnoreCase(child2.getFirstName()));

                for (int j = 0; j < childArraySort.size(); j++) {
                    AuthChildrenItems.AuthChildrenItem.AuthChild childItem = childArraySort.get(j);
                    // Writes the room title onto the shared child object, so the child carries it
                    // into the intents this screen sends.
                    childItem.setRoomTitle(room.getTitle());
                    // i and j are joined with a separator, so room 1 child 12 and room 11 child
                    // 2 give different ids.
                    AuthChildrenOverviewMainItem authChildrenOverviewMainItem = new AuthChildrenOverviewMainItem("AuthChildrenOverviewMainItem" + i + "_" + j, childItem, this);
                    authChildrenOverviewMainItem.setTitle(childItem.getFullName());

                    final List<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner> collectors = childItem.getCollectors();
                    int countCollectors = collectors != null ? collectors.size() : 0;
                    // A child without collectors is never flagged, and the scan stops at the first
                    // collector that flags the child.
                    if(collectors != null && countCollectors > 0){
                        for(int u = 0; u < countCollectors; u++){
                            final AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner childInner = childItem.getCollectors().get(u);
                            // Flag the child when a collector lacks a required signature or photo, or an upload is pending
                            if(("1".equals(childInner.getSignature()) && TextUtils.isEmpty(childInner.getSignature_image())) || !"0".equals(childInner.getPhotograpth_type()) && TextUtils.isEmpty(childInner.getPhotograph()) || childInner.isUploadRequested()) {
                                authChildrenOverviewMainItem.setAlert(true);
                                break;
                            }
                        }
                    }

                    item.addSubItem(authChildrenOverviewMainItem);
                }
            }
            // A room whose children are null or empty gets no sub-items and is left out, so empty
            // rooms are not listed.
            if(item.getSubItems() != null && item.getSubItems().size() > 0) list.add(item);

        }
        return list;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // A confirmed network-connection alert works as a retry.
        if(alertType == AlertType.NETWORK_CONNECTION){
            initData();
        }
    }

    @Override
    public void onLACButton1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfoChild, int pos) {
        notifyVisibleItems();
        // With at least one collector the row opens the details screen; with none it goes straight
        // to adding a collector.
        if(authChild.getCollectors() != null && authChild.getCollectors().size() > 0){
            onViewClicked(authChild, cardInfoChild);
        } else onAddClicked(authChild);
    }

    @Override
    public void onLACMenuClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfoChild, int pos) {
        notifyVisibleItems();

        final boolean isAuth = authChild.getCollectors() != null && authChild.getCollectors().size() > 0;

        ArrayList<BottomSheetDialogItem> options  = new ArrayList<>();
        // View is offered only when the child has collectors; Add is always offered.
        if(isAuth) options.add(BottomSheetDialogItem.Companion.getView());
        options.add(BottomSheetDialogItem.Companion.getAdd());

        BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(options, this, authChild, cardInfoChild);
        bottomSheetFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int buttonId, AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo, int pos) {
        // Only the magnifier and add icon ids are handled; any other id is ignored.
        switch (buttonId) {
            case R.drawable.ic_magnifier:
                onViewClicked(authChild,cardInfo);
                break;
            case R.drawable.ic_add_btn:
                onAddClicked(authChild);
                break;
        }
    }


    private void onAddClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild){
        Intent intent = new Intent(getActivity(), AuthPersonAddActivity.class);
        // Only the child is sent, under "authChildTop", which is the same extra the details
        // activity's footer button uses for adding.
        intent.putExtra("authChildTop", authChild);
        startActivity(intent);
    }

    private void onViewClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo){
        Intent intent = new Intent(getActivity(), AuthChildrenDetailsActivity.class);
        // "id" and "cardInfo" are the two extras AuthChildrenDetailsActivity reads to find the
        // child and build its header.
        intent.putExtra("id", authChild.getId());
        intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }


    @Override
    public ArrayList<MenuOption> getOptions() {
        // Adds the filter entry to whatever options the base class returns.
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // Five choices in this order, the first being no filter.
        ArrayList<FilterType> options = new ArrayList<>();
        options.add(new FilterType(R.string.filter_defaultNoFilter));
        options.add(new FilterType(R.string.filter_withAuthorizedPersons));
        options.add(new FilterType(R.string.filter_withoutAuthorizedPersons));
        options.add(new FilterType(R.string.filter_withAlerts));
        options.add(new FilterType(R.string.filter_withoutAlerts));
        return options;
    }

    /**
     * Sorts the children of one room group again. A null container does nothing; any other
     * container must be a BaseExpandableItem, or the cast fails. The group is collapsed before its
     * sub-items change and expanded afterwards.
     */
    @Override
    public void sort(SortingType sortingType, ISorted container) {
        if (container == null) return;
        final BaseExpandableItem parentItem = (BaseExpandableItem)container;

        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(parentItem));
        final List subItems = parentItem.getSubItems();
        // The copy is needed because the clear below empties the list the group holds. Refilling
        // that same list keeps the group pointing at it, now in sorted order.
        List updatedList = new ArrayList<>(subItems);

        subItems.clear();

        Collections.sort(updatedList, AuthChildrenOverviewMainItem.getComparator(sortingType));
        subItems.addAll(updatedList);

        // The position is looked up again rather than reused from the collapse step.
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(parentItem));
    }

    @Override
    public void onSwipeBtn1Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo, int position) {
        onViewClicked(authChild, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChild, CardInfo cardInfo, int position) {
        onAddClicked(authChild);
    }

    @Override
    public void onSwipeBtnDelClicked(AuthChildrenItems.AuthChildrenItem.AuthChild authChildInner, CardInfo cardInfo, int position) {

    }
}
