/*
 * Lists children's bottle feeds grouped by room and lets the user view a child's history or add a
 * feed. The presenter loads the data, and onGotOverviewData turns each room into an expandable
 * item with one card per child. A "bottleChanged" broadcast or a saved record triggers a reload.
 * Adding opens a BottomSheetInputDialog seeded with the ounce list from initPicker; its result
 * comes back as a local "BottomSheetInputDialogAction" broadcast, which broadcastNotes turns into
 * presenter.addRecord. Card menus, swipe buttons and the bottom sheet all route to
 * viewButtonClicked or addButtonClicked.
 */
package link.admin_side.daily.bottles.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.included.overview.ChildrenIncludedOverviewActivity;
import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.bottles.IAmount;
import link.admin_side.daily.bottles.IBottlesOverview;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.bottles.overview.models.BottleOverviewHeader;
import link.admin_side.daily.bottles.overview.models.BottleOverviewItem;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.BottomSheetInputEvent;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSheetInputDialog;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.TextUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class BottlesOverviewFragment extends BaseOverviewFragment implements BottlesOverviewContract, IBottlesOverview, IAmount, ItemOverviewActionable<BottleItems.BottleChild>, SwipeCardButtonsListener<BottleItems.BottleChild>, DialogItemClickListener<BottleItems.BottleChild> {

    /**
     * Amount choices and label passed to each add dialog. They are built in initPicker, so this is
     * null until initData has run.
     */
    private AdditionalElement additionalElement;
    /**
     * Today's date as yyyy-MM-dd, fixed when initData runs. Every record added later uses this
     * date, even after the day has changed.
     */
    private String currDate;

    @InjectPresenter
    BottlesOverviewPresenter presenter;
    /**
     * Handles the add dialog's result. A single child takes precedence over the list of children
     * ids, and nothing is sent when neither is present. The amount is the first entry of the event
     * values, and the time is the event date formatted as HH:mm, e.g. 14:05.
     */
    private final BroadcastReceiver broadcastNotes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                BottomSheetInputEvent event = (BottomSheetInputEvent) intent.getSerializableExtra("BottomSheetInputDialogAction");
                List<String> bottIds = new ArrayList<>();
                BottleItems.BottleChild bottleChild = (BottleItems.BottleChild) event.getChild();
                List<String>childrenIds=event.getChildrenIds();

                if (bottleChild != null) {
                    bottIds.add(String.valueOf(bottleChild.getId()));
                } else if (childrenIds!=null&& !childrenIds.isEmpty()){
                    bottIds.addAll(childrenIds);
                }

                if (!bottIds.isEmpty())
                    presenter.addRecord(bottIds, event.getValues()[0], currDate, timeFormat.format(event.getDate()), event.getNote());
            }
        }
    };

    @ProvidePresenter
    public BottlesOverviewPresenter providePresenter() {
        return new BottlesOverviewPresenter();
    }

    @Override
    public void initBroadcastReceiver() {
        // Any "bottleChanged" broadcast reloads the whole overview.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getOverviewData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("bottleChanged"));
    }


    @Override
    public void initView(View view) {

        // Show the toolbar's more button
        ActivityNavigateMoxy activity = (ActivityNavigateMoxy) getActivity();
        // The toolbar cast assumes the host is an ActivityNavigateMoxy; the check skips this when
        // the fragment is detached.
        if (activity != null && isAdded()) {
            activity.toolbar.showMoreButton();
        }
    }


    @Override
    public void initData() {
        presenter.getOverviewData();
        // initPicker sets currDate and additionalElement, which add dialogs and broadcastNotes
        // read.
        initPicker();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new BottleOverviewHeader(this, this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // broadcastNotes is registered only while the fragment is resumed, so a dialog result sent
        // while it is paused is not recorded.
        if (broadcastNotes != null)
            localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("BottomSheetInputDialogAction"));

    }

    @Override
    public void onPause() {
        super.onPause();

        if (broadcastNotes != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);
    }


    /**
     * Builds 21 amounts from 0.0 to 10.0 oz in half-ounce steps. Each i adds i.0 and, below 10,
     * also i.5, so 10 gets only 10.0. getEmptySpaces(6) pads between the number and the unit.
     */
    private void initPicker() {
        List<String> bottleAmountList = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {

            bottleAmountList.add(i + ".0" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz));
            if (i < 10)
                bottleAmountList.add(i + ".5" + TextUtils.getEmptySpaces(6) + getString(R.string.child_manage_bottles_oz));
        }
        // The UK locale keeps the yyyy-MM-dd digits and calendar the same regardless of device
        // settings.
        Calendar cal = Calendar.getInstance(Locale.UK);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        currDate = sdf.format(cal.getTime());
        additionalElement = new AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk), "0.0 " + getString(R.string.child_manage_bottles_oz), bottleAmountList);
    }

    @Override
    public void onGotOverviewData(List<? extends BottleItems.BottleGeneral> data) {
        // Null and empty data both clear the list rather than keeping old rows.
        if (data == null || data.isEmpty()) {
            updateAdapter(Collections.emptyList());
        } else {
            updateAdapter(createFlexibleList(data));
        }

    }

    /**
     * Rooms become expandable items with ids "ExpandableRoomItem<i>", and children become sub
     * items with ids "i/j", so child 3 of room 2 is "2/3". The room id string must parse as a
     * long, or Long.parseLong throws. Index i still advances past skipped empty rooms, so room ids
     * can have gaps.
     */
    public List<AbstractFlexibleItem<?>> createFlexibleList(List<? extends BottleItems.BottleGeneral> data) {
        List<AbstractFlexibleItem<?>> mItems = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                ExpandableRoomItem room = new ExpandableRoomItem("ExpandableRoomItem" + i,
                        data.get(i).getRoom().getImage(), Long.parseLong(data.get(i).getRoom().getId()));
                room.setMenuListener(this);
                room.setTitle(data.get(i).getRoom().getTitle());
                List<BottleItems.BottleChild> bottleChildList = data.get(i).getChildren();
                if (bottleChildList != null) {
                    for (int j = 0, n = bottleChildList.size(); j < n; j++) {
                        BottleOverviewItem subItem = new BottleOverviewItem(i + "/" + j, getActivity(), this, bottleChildList.get(j));
                        subItem.setTitle(bottleChildList.get(j).getFullName());
                        room.addSubItem(subItem);
                    }
                }
                //don`t show room without children
                if (room.getSubItems() != null && room.getSubItems().size() > 0)
                    mItems.add(room);
            }
        }

        return mItems;
    }


    /**
     * Reloads after the presenter confirms a new record so the cards show it.
     */
    @Override
    public void onRecordAdded() {
        presenter.getOverviewData();
    }

    @Override
    public void amountAdded(String bottleAmount, String bottleId) {
        presenter.getOverviewData();
    }

    @Override
    public void onFooterButtonClick() {
        // Opens the dialog without a child and with the footer flag set; when the result carries
        // no child, broadcastNotes falls back to its childrenIds.
        showBottomDialog(null, true);
    }

    @Override
    public void viewButtonClicked(BottleItems.BottleChild child) {
        // The child is passed as a Serializable extra together with whether the current user is a
        // parent.
        Intent i = new Intent(getActivity(), BottlesCalendarActivity.class);
        i.putExtra("child", child);
        i.putExtra("parent", TotalApp.isParent());
        startActivity(i);
    }

    @Override
    public void addButtonClicked(BottleItems.BottleChild child) {

        showBottomDialog(child, false);
    }

    private void showBottomDialog(BottleItems.BottleChild child, boolean isBottleFooter) {
        // Each dialog gets the same additionalElement instance, built once in initPicker.
        BottomSheetInputDialog bottomSheetDialog = BottomSheetInputDialog.newInstance(child, additionalElement, isBottleFooter);
        bottomSheetDialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }


    @Override
    public void onFooterButtonClick(Button button) {
        showBottomDialog(null, true);
    }

    @Override
    public void onLACButton1Clicked(BottleItems.BottleChild bottleChild, CardInfo cardInfo, int position) {
        // Visible cards are refreshed before navigating or opening the menu.
        notifyVisibleItems();
        viewButtonClicked(bottleChild);
    }

    @Override
    public void onLACMenuClicked(BottleItems.BottleChild bottleChild, CardInfo cardInfo, int position) {

        notifyVisibleItems();

        // Menu entries are identified by their drawable ids, which onItemClicked matches to choose
        // view or add.
        ArrayList<BottomSheetDialogItem> itemList = new ArrayList<>();
        itemList.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
        itemList.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.btn_add));
        BottomSheetFragment.newInstance(itemList, this, bottleChild, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onSwipeBtnDelClicked(BottleItems.BottleChild child, CardInfo cardInfo, int swipeBtnId) {

    }

    @Override
    public void onItemClicked(int imageId, BottleItems.BottleChild bottleChild, CardInfo cardInfo, int position) {
        // Drawables other than the two menu icons are ignored.
        if (imageId == R.drawable.ic_add_btn)
            addButtonClicked(bottleChild);
        else if (imageId == R.drawable.ic_magnifier)
            viewButtonClicked(bottleChild);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.bottleFeeds_overview_toolbar;
    }



    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        options.add(MenuOption.showFilters);
        // The included-children entry appears only for admins whose children options contain
        // "included".
        if (TotalApp.isAdmin() && TotalApp.optionsAdmin != null && TotalApp.optionsAdmin.getChildren() != null
                && TotalApp.optionsAdmin.getChildren().contains("included")) {
            options.add(MenuOption.viewEditIncludedChildren);
        }
        return options;

    }


    @Override
    public void handleOptionSelection(int optionId) {
        super.handleOptionSelection(optionId);
        // Base handling runs first; only the included-children id is handled here.
        if (optionId == MenuOption.viewEditIncludedChildren.getId()) {
            showIncludedChildren();
        }
    }


    private void showIncludedChildren() {
        Intent intent = new Intent(getActivity(), ChildrenIncludedOverviewActivity.class);
        startActivity(intent);
    }


    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> list = new ArrayList<>();
        list.add(new FilterType(R.string.filter_defaultNoFilter));
        list.add(new FilterType(R.string.filter_bottlesToday));
        list.add(new FilterType(R.string.filter_noBottlesToday));
        return list;
    }

    /**
     * Re-orders one room's children. Collapsing first takes the sub items out of the adapter. The
     * list is then sorted through a copy and refilled in place, so the parent keeps the same list
     * object, and expanding re-inserts the items in the new order. A null parent is ignored; a
     * non-null one must be a BaseExpandableItem.
     */
    @Override
    public void sort(SortingType sortingType, ISorted sortedParent) {
        if (sortedParent == null) return;
        BaseExpandableItem parent = (BaseExpandableItem) sortedParent;
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(parent));

        List<BottleOverviewItem> subItems = parent.getSubItems();
        List<BottleOverviewItem> copyItems = new ArrayList<>(subItems);
        subItems.clear();
        Collections.sort(copyItems, BottleOverviewItem.getComparator(sortingType));
        subItems.addAll(copyItems);


        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(parent));

    }

    /**
     * Swipe button 1 views the history and button 2 adds a feed, matching the two menu options.
     */
    @Override
    public void onSwipeBtn1Clicked(BottleItems.BottleChild child, CardInfo cardInfo, int swipeBtnId) {
        viewButtonClicked(child);
    }

    @Override
    public void onSwipeBtn2Clicked(BottleItems.BottleChild child, CardInfo cardInfo, int swipeBtnId) {
        addButtonClicked(child);
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
