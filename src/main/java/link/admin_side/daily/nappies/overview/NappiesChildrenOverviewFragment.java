/*
 * Shows nappy records for children grouped by room in an expandable list, and lets staff add a
 * record for one child or for several at once. initData sets dateTo to today and asks the
 * presenter for data. onGotOverviewData then rebuilds the adapter through createFlexibleList. A
 * record entered in the input dialog comes back as a local broadcast to broadcastNotes, which
 * passes it to the presenter. Both onRecordAdded and the "nappyChildChanged" broadcast reload the
 * overview. broadcastNotes is only registered between onResume and onPause, and only once
 * initBroadcastReceiver has created it.
 */
package link.admin_side.daily.nappies.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import link.admin_side.children.included.overview.ChildrenIncludedOverviewActivity;
import link.admin_side.daily.ItemOverviewActionable;
import link.admin_side.daily.common.AdditionalElement;
import link.admin_side.daily.common.BottomSheetInputEvent;
import link.admin_side.daily.nappies.calendar.NappiesCalendarActivity;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.nappies.overview.models.NappiesChildrenOverviewHeader;
import link.admin_side.daily.nappies.overview.models.NappiesChildrenOverviewItem;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.NappyType;
import link.general.models.SortingType;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSheetInputDialog;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;

import moxy.presenter.InjectPresenter;

public class NappiesChildrenOverviewFragment
        extends BaseOverviewFragment
        implements NappiesChildrenOverviewView,
        ItemOverviewActionable<NappyChildrenItems.NappyChildrenItem.NappyChild>,
        SwipeCardButtonsListener<NappyChildrenItems.NappyChildrenItem.NappyChild>,
        DialogItemClickListener<NappyChildrenItems.NappyChildrenItem.NappyChild> {

    /**
     * Moxy injects this presenter, and every data load and record save goes through it.
     */
    @InjectPresenter
    NappiesChildrenOverviewPresenter presenter;

    /**
     * Today's date as yyyy-MM-dd, set in initData and empty before that. Each child item gets it,
     * and addRecord uses it as the record's date.
     */
    protected String dateTo = "";
    /**
     * The "Type" picker given to every input dialog. It is built in initPicker and stays null
     * until initData has run.
     */
    private AdditionalElement additionalElement;
    /**
     * Rooms from the last load. The list is cleared and refilled on each result rather than
     * replaced.
     */
    private final List<NappyChildrenItems.NappyChildrenItem> nappyChildrenItems = new ArrayList<>();
    /**
     * Handles input-dialog results. It is registered on resume and unregistered on pause, unlike
     * the base broadcastReceiver.
     */
    private BroadcastReceiver broadcastNotes;

    @Override
    public void initBroadcastReceiver() {
        // A single-child dialog gives the child's id. Otherwise the string ids from the
        // multiselect dialog are parsed with Long.parseLong, which throws on a non-numeric id. If
        // there is neither, addRecord still runs with an empty id list.
        broadcastNotes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the hour and minute of the dialog's date are used, e.g. "14:05". The day
                // always comes from dateTo.
                SimpleDateFormat sdfTimes = new SimpleDateFormat("HH:mm", Locale.getDefault());

                BottomSheetInputEvent event = (BottomSheetInputEvent) intent.getSerializableExtra("BottomSheetInputDialogAction");
                NappyChildrenItems.NappyChildrenItem.NappyChild child = ((NappyChildrenItems.NappyChildrenItem.NappyChild) event.getChild());
                List<Long> childrenIds = new ArrayList<>();
                List<String> childIds = event.getChildrenIds();

                if (child != null) {
                    childrenIds.add(child.getId());
                } else if (childIds != null && !childIds.isEmpty()) {
                    for (String childId : childIds) {
                        childrenIds.add(Long.parseLong(childId));
                    }
                }

                // The first dialog value is lower-cased and sent as the record type.
                presenter.addRecord(
                        childrenIds,
                        event.getValues()[0].toLowerCase(),
                        dateTo,
                        sdfTimes.format(event.getDate()),
                        event.getNote());
            }
        };
        // This base-class receiver reloads the whole overview when any nappy child changes. It is
        // registered once here, not per resume.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getOverviewData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("nappyChildChanged"));
    }

    @Override
    public void initView(View contentView) {
        // The toolbar more button is shown only when the fragment is attached and hosted by an
        // ActivityNavigateMoxy.
        ActivityNavigateMoxy act = (ActivityNavigateMoxy) getActivity();
        if (act != null && isAdded()) act.toolbar.showMoreButton();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.toileting_overview_toolbar;
    }

    @Override
    public void initData() {
        // Locale.UK keeps the yyyy-MM-dd string in ASCII digits whatever the device locale.
        Calendar c = Calendar.getInstance(Locale.UK);
        dateTo = new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(c.getTime());

        presenter.getOverviewData();
        // The picker must exist before any input dialog opens, because showInputDialog passes it
        // straight in.
        initPicker();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new NappiesChildrenOverviewHeader(this, this);
    }

    private void initPicker() {
        List<String> stringValues = NappyType.getStringValues();

        // The first NappyType string is the default choice, so at least one type must exist or
        // get(0) throws.
        additionalElement = new AdditionalElement("Type", stringValues.get(0), stringValues);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (broadcastNotes != null) {
            // Dialog results are handled only while the fragment is resumed, and pairing this with
            // onPause keeps registrations from piling up.
            localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("BottomSheetInputDialogAction"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastNotes != null && localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastNotes);
        }
    }

    @Override
    public void onGotOverviewData(List<? extends NappyChildrenItems.NappyChildrenItem> nappyChildrenItem) {
        // A null or empty result leaves the cache empty, so the adapter gets an empty list.
        nappyChildrenItems.clear();
        if (nappyChildrenItem != null && !nappyChildrenItem.isEmpty()) {
            nappyChildrenItems.addAll(nappyChildrenItem);
        }
        updateAdapter(createFlexibleList(nappyChildrenItems));
    }

    @Override
    public void onRecordAdded() {
        presenter.getOverviewData();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData();
        }
    }

    /**
     * Turns each room entry of the raw list into an expandable header. Header ids are
     * "ExpandableRoomItem" plus the room index; child ids are "NappiesChildrenOverviewItem" plus
     * the room index and child index. Each child row gets dateTo and this fragment as both
     * listeners.
     */
    public List<AbstractFlexibleItem<?>> createFlexibleList(List nappyItems) {
        List<AbstractFlexibleItem<?>> headerList = new ArrayList<>();
        for (int i = 0; i < nappyItems.size(); i++) {
            BaseRoom nappyRoom = ((NappyChildrenItems.NappyChildrenItem) nappyItems.get(i)).getRoom();

            List<NappyChildrenItems.NappyChildrenItem.NappyChild> children = ((NappyChildrenItems.NappyChildrenItem) nappyItems.get(i)).getChildren();
            ExpandableRoomItem headerItem = new ExpandableRoomItem("ExpandableRoomItem" + i, nappyRoom.getImage());
            headerItem.setMenuListener(this);
            headerItem.setTitle(nappyRoom.getTitle());
            if (children != null) {
                // Sorts the room's own children list in place, comparing first and last name
                // joined with no space and ignoring case. So "Anna"+"Bell" ("annabell") comes
                // before "Ann"+"Lee" ("annlee"), because 'a' is less than 'l' at the fourth
                // letter.
                Collections.sort(children, (child, nextChild) -> (child.getFirstName() + child.getLastName()).compareToIgnoreCase((nextChild.getFirstName() + nextChild.getLastName())));
                for (int j = 0; j < children.size(); j++) {
                    NappyChildrenItems.NappyChildrenItem.NappyChild child = children.get(j);
                    // The room title is stored on the child, so it travels with the child when the
                    // child is passed to the calendar screen.
                    child.setRoomTitle(nappyRoom.getTitle());
                    NappiesChildrenOverviewItem childItem = new NappiesChildrenOverviewItem("NappiesChildrenOverviewItem" + i + j, child, dateTo, this, this);
                    childItem.setTitle(child.getFirstName() + " " + child.getLastName());
                    headerItem.addSubItem(childItem);
                }
            }
            // Rooms that end up with no children are left out of the list entirely.
            if (headerItem.getSubItems() != null && headerItem.getSubItems().size() > 0) {
                headerList.add(headerItem);
            }
        }
        return headerList;
    }

    @Override
    public void onFooterButtonClick() {
        // The footer opens the dialog with no child and multiselect on, so the result arrives
        // through getChildrenIds.
        showInputDialog(null, true);
    }

    private void showInputDialog(NappyChildrenItems.NappyChildrenItem.NappyChild child, Boolean multiselect) {
        BottomSheetInputDialog bottomSheetDialog = BottomSheetInputDialog.newInstance(child, additionalElement);
        bottomSheetDialog.setMultiselect(multiselect);
        bottomSheetDialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void showIncludedChildren() {
        startActivity(new Intent(getActivity(), ChildrenIncludedOverviewActivity.class));
    }

    @Override
    public void addButtonClicked(NappyChildrenItems.NappyChildrenItem.NappyChild child) {
        showInputDialog(child, false);
    }

    @Override
    public void viewButtonClicked(NappyChildrenItems.NappyChildrenItem.NappyChild child) {
        Intent intent = new Intent(getActivity(), NappiesCalendarActivity.class);
        intent.putExtra("child", child);
        startActivity(intent);
    }

    @Override
    public void onLACButton1Clicked(NappyChildrenItems.NappyChildrenItem.NappyChild o, CardInfo cardInfo, int btnIndex) {
        notifyVisibleItems();
        viewButtonClicked(o);
    }

    @Override
    public void onLACMenuClicked(NappyChildrenItems.NappyChildrenItem.NappyChild o, CardInfo cardInfo, int btnIndex) {
        notifyVisibleItems();
        // Menu entries are identified by their drawable ids, and onItemClicked matches on the same
        // ids. Changing an icon here needs the same change there.
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        items.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, "Add"));
        BottomSheetFragment.newInstance(items, this, o, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int btnId, NappyChildrenItems.NappyChildrenItem.NappyChild o, CardInfo cardInfo, int btnIndex) {
        if (btnId == R.drawable.ic_add_btn) {
            addButtonClicked(o);
        } else if (btnId == R.drawable.ic_magnifier) {
            viewButtonClicked(o);
        }
    }

    @Override
    public void onSwipeBtn1Clicked(NappyChildrenItems.NappyChildrenItem.NappyChild o, CardInfo cardInfo, int btnIndex) {
        viewButtonClicked(o);
    }

    @Override
    public void onSwipeBtn2Clicked(NappyChildrenItems.NappyChildrenItem.NappyChild o, CardInfo cardInfo, int btnIndex) {
        addButtonClicked(o);
    }

    /**
     * Swiping to delete has no effect on this screen.
     */
    @Override
    public void onSwipeBtnDelClicked(NappyChildrenItems.NappyChildrenItem.NappyChild o, CardInfo cardInfo, int btnIndex) {
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        // Adds filters to the base options. Viewing or editing included children is offered only
        // to admins whose admin options list "included" under children.
        ArrayList<MenuOption> menuOptions = super.getOptions();
        menuOptions.add(MenuOption.showFilters);

        if (TotalApp.isAdmin() && TotalApp.optionsAdmin != null
                && TotalApp.optionsAdmin.getChildren() != null && TotalApp.optionsAdmin.getChildren().contains("included")) {
            menuOptions.add(MenuOption.viewEditIncludedChildren);
        }
        return menuOptions;
    }

    @Override
    public void handleOptionSelection(int optionId) {
        // The base class handles its own options first; only the included-children option is
        // handled here.
        super.handleOptionSelection(optionId);

        if (optionId == MenuOption.viewEditIncludedChildren.getId()) {
            showIncludedChildren();
        }
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // Filter order: no filter, toileting today, no toileting today.
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(R.string.filter_toiletingToday));
        filters.add(new FilterType(R.string.filter_noToiletingToday));
        return filters;
    }

    @Override
    public void sort(SortingType sortingType, ISorted parent) {
        // Only a non-null parent is sorted, and it is cast to BaseExpandableItem. It is collapsed
        // before its sub-items change and expanded afterwards so the adapter redraws the new
        // order. The sub-items are copied, cleared, sorted and added back, so the header keeps the
        // same list object. The header's position is looked up again for the expand.
        if (parent == null) return;
        BaseExpandableItem expandableItem = (BaseExpandableItem) parent;
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableItem));
        List subItems = expandableItem.getSubItems();
        List list = new ArrayList<>(subItems);
        subItems.clear();
        Collections.sort(list, NappiesChildrenOverviewItem.getComparator(sortingType));
        subItems.addAll(list);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableItem));
    }
}
