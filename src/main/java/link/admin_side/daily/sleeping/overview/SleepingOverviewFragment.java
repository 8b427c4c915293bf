/*
 * Shows today's sleep status of children grouped by room in an expandable list, and lets staff
 * record a sleep or a wake for one child or several. The presenter fetches the overview JSON;
 * onGotOverviewData parses it with Gson and rebuilds the adapter, one expandable item per room
 * with a child row under it. Per-child menu, swipe and footer actions open a bottom-sheet input
 * dialog. The dialog's result returns as a local broadcast, which is turned into
 * presenter.addRecord. A later "sleepingChanged" broadcast or onRecordAdded reloads the whole
 * overview.
 */
package link.admin_side.daily.sleeping.overview;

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
import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sleeping.overview.models.SleepingOverviewHeader;
import link.admin_side.daily.sleeping.overview.models.SleepingOverviewItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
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

import org.json.JSONObject;

public class SleepingOverviewFragment extends BaseOverviewFragment implements SleepingOverviewContract, ItemOverviewActionable<SleepingModels.SleepingChild>, SwipeCardButtonsListener<SleepingModels.SleepingChild>, DialogItemClickListener<SleepingModels.SleepingChild> {

    @InjectPresenter
    SleepingOverviewPresenter presenter;

    private SleepingModels sleepingModels;
    /**
     * Static, so every instance of this fragment shares one value. It is read when building each
     * child row and when sending a new record to the presenter.
     */
    public static String dateTo = "";
    private AdditionalElement additionalElement;
    private BroadcastReceiver broadcastNotes;

    /**
     * Formats the current time in the UK locale as yyyy-MM-dd, with zero-padded month and day.
     */
    public static String getCurrDate() {
        Calendar calendar = Calendar.getInstance(Locale.UK);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
        return df.format(calendar.getTime());
    }

    @Override
    public void initBroadcastReceiver() {
        // Turns the input dialog's result into a record request. A single child from the event
        // takes precedence. Otherwise each selected id string is parsed as a long, and a
        // non-numeric id throws NumberFormatException out of onReceive. If neither is present, the
        // request is sent with an empty id list. Only the first entry of the event's values is
        // sent, and the event time is formatted as HH:mm, for example 14:05.
        broadcastNotes = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogApp.debug("notesDialog", " broadcastNotes intent " + intent);

                if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                    SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    BottomSheetInputEvent event = (BottomSheetInputEvent) intent.getSerializableExtra("BottomSheetInputDialogAction");
                    SleepingModels.SleepingChild child = (SleepingModels.SleepingChild) event.getChild();

                    List<Long> ids = new ArrayList<>();
                    List<String> selectedChildren = event.getChildrenIds();
                    if (child != null) {
                        ids.add(child.getId());
                    } else if (selectedChildren != null && !selectedChildren.isEmpty()) {
                        for (String idString : selectedChildren) {
                            ids.add(Long.parseLong(idString));
                        }
                    }

                    presenter.addRecord(ids, event.getValues()[0], SleepingOverviewFragment.dateTo, fmt.format(event.getDate()), event.getNote());
                }
            }
        };
        // Registered once here for the whole view lifetime, unlike broadcastNotes, which onResume
        // and onPause register and unregister. Any "sleepingChanged" broadcast triggers a full
        // reload.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                presenter.getOverviewData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("sleepingChanged"));
    }

    @Override
    public void initView(View rootView) {
        // The host activity is cast to ActivityNavigateMoxy. The null and isAdded checks skip the
        // toolbar change while the fragment is detached.
        ActivityNavigateMoxy activityNavigateMoxy = (ActivityNavigateMoxy) getActivity();
        if (activityNavigateMoxy != null && isAdded()){
            activityNavigateMoxy.toolbar.showMoreButton();
        }

    }

    @Override
    public void initData() {
        // initPicker must run before any input dialog can open, because showInputDialog mutates
        // additionalElement.
        initPicker();
        getCurrDate();
        presenter.getOverviewData();
    }

    @Override
    public BaseFlexibleHeader getHeader(){
        return new SleepingOverviewHeader(this, this, getInfocellText());
    }

    public String getInfocellText() {
        return getString(R.string.sleeping_overview_infocell);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (broadcastNotes != null)
            localBroadcastManager.registerReceiver(broadcastNotes, new IntentFilter("BottomSheetInputDialogAction"));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (broadcastNotes != null && localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(broadcastNotes);
    }

    private void initPicker() {
        // Starts with an empty list of choices; showInputDialog sets the current value before each
        // dialog is shown.
        ArrayList<String> sleeps = new ArrayList<>();

        additionalElement = new AdditionalElement("Type", "", sleeps);
    }

    public void showData(SleepingModels sleepingModels) {
        // The models are stored even when null. The list is rebuilt only when rooms are present;
        // otherwise the adapter keeps its previous items.
        this.sleepingModels = sleepingModels;
        if (sleepingModels != null && sleepingModels.getRooms() != null) {
            updateAdapter(createFlexibleList(this.sleepingModels.getRooms()));
        }
    }

    @Override
    public void onGotOverviewData(String data) {
        // The progress indicator is hidden before parsing, so it goes away even on a bad payload.
        // The payload must be a JSON object holding a "data" object. Any parse failure is only
        // logged, and the list stays as it was.
        hideProgress();
        try {
            JSONObject resultObject = new JSONObject(data).getJSONObject("data");
            showData(gson.fromJson(resultObject.toString(), SleepingModels.class));
        } catch (Exception e) {
            LogApp.debug("sleepChild", "e " + e.getMessage());
        }
    }

    @Override
    public void onRecordAdded(int type, String response, String idElement) {
        hideProgress();
        // The overview is fetched again in full instead of patching the single row that changed.
        presenter.getOverviewData();
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Confirming the network-connection alert works as a retry of the overview request.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            presenter.getOverviewData();
        }
    }

    private List<AbstractFlexibleItem<?>> createFlexibleList(List<SleepingModels.SleepingGeneral> sleepings) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        if (sleepings != null) {
            // Item ids are built from indexes and must be unique in the adapter. For example, room
            // 1 gives "ExpandableRoomItem1", and its child 2 gives "SleepingOverviewItem1/2".
            for (int i=0; i<sleepings.size(); i++){
                ExpandableRoomItem expandableItem = new ExpandableRoomItem("ExpandableRoomItem" + i, sleepings.get(i).getRoom().getImage());
                expandableItem.setMenuListener(this);
                expandableItem.setTitle(sleepings.get(i).getRoom().getTitle());
                if (sleepings.get(i).getChildren() != null) {
                    for (int k=0; k<sleepings.get(i).getChildren().size(); k++) {
                        SleepingOverviewItem item = new SleepingOverviewItem("SleepingOverviewItem" + i + "/" + k, getActivity(), dateTo, sleepings.get(i).getChildren().get(k), this, false);
                        // The names are joined with a space, so "Ann" and "Lee" give
                        // "Ann Lee".
                        item.setTitle(sleepings.get(i).getChildren().get(k).getFirstName() + " " + sleepings.get(i).getChildren().get(k).getLastName());
                        expandableItem.addSubItem(item);
                    }
                }
                // rooms without children are not shown
                if (expandableItem.getSubItems() != null && expandableItem.getSubItems().size() > 0) {
                    items.add(expandableItem);
                }
            }
        }
        return items;
    }

    @Override
    public void onFooterButtonClick() {
        // With no child and multiselect on, the dialog result carries selected child ids, which
        // the broadcastNotes receiver parses.
        showInputDialog(null, true);
    }

    private void showIncludedChildren() {
        startActivity(new Intent(getActivity(), ChildrenIncludedOverviewActivity.class));
    }

    @Override
    public void addButtonClicked(SleepingModels.SleepingChild child) {
        showInputDialog(child, false);
    }

    private void showInputDialog(SleepingModels.SleepingChild child, boolean multiselect) {
        // The button label comes from the last sleep. A sleep with a start time but no end time
        // means the child is asleep, so "add wake" is offered. A null child or any other state
        // offers "add sleep". The result arrives only through the "BottomSheetInputDialogAction"
        // broadcast, which is received only while the fragment is resumed.
        if (child == null) {
            additionalElement.setCurrValue(getString(R.string.sleeping_overviewAdd_button_addSleep));
        } else {
            SleepingModels.SleepingChild.SleepingChildItem sleep = child.getLastSleep();
            if (sleep != null && sleep.getStarttime() != null && sleep.getEndtime() == null) {
                additionalElement.setCurrValue(getString(R.string.sleeping_overviewAdd_button_addWake));
            } else additionalElement.setCurrValue(getString(R.string.sleeping_overviewAdd_button_addSleep));
        }
        LogApp.debug("notesDialog", " Curr Value " +  additionalElement.getCurrValue());
        BottomSheetInputDialog bottomSheetInputDialog = BottomSheetInputDialog.newInstance(child, additionalElement);
        bottomSheetInputDialog.setMultiselect(multiselect);
        bottomSheetInputDialog.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void viewButtonClicked(SleepingModels.SleepingChild child) {
        // The whole child is passed to the calendar screen as an extra under the key "child".
        Intent intent = new Intent(getActivity(), SleepingCalendarActivity.class);
        intent.putExtra("child", child);
        startActivity(intent);
    }

    @Override
    public void onLACButton1Clicked(SleepingModels.SleepingChild data, CardInfo info, int position) {
        // Visible rows are refreshed before the calendar screen is opened.
        notifyVisibleItems();
        viewButtonClicked(data);
    }

    @Override
    public void onLACMenuClicked(SleepingModels.SleepingChild data, CardInfo info, int position) {
        notifyVisibleItems();
        SleepingModels.SleepingChild.SleepingChildItem sleep = data.getLastSleep();
        // The drawable resources double as action keys in onItemClicked, so changing an icon here
        // or at the "View" entry means changing the switch there too.
        int resource = R.drawable.ic_sleeps;
        int title = R.string.sleeping_overviewAdd_button_addSleep;
        // an open sleep without end time means the child is asleep
        if (sleep != null && sleep.getStarttime() != null && sleep.getEndtime() == null) {
            resource = R.drawable.ic_wake;
            title = R.string.sleeping_overviewAdd_button_addWake;
        }
        ArrayList<BottomSheetDialogItem> menuData = new ArrayList<>();
        menuData.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        menuData.add(new BottomSheetDialogItem(resource, getString(title)));

        BottomSheetFragment bottomSheetDialogFragment = BottomSheetFragment.newInstance(menuData, this, data, info);
        bottomSheetDialogFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int resourceId, SleepingModels.SleepingChild data, CardInfo info, int position) {
        // Sleep and wake both go to addButtonClicked, which works out the dialog label again from
        // the child's last sleep.
        switch (resourceId) {
            case R.drawable.ic_magnifier:
                viewButtonClicked(data);
                break;
            case R.drawable.ic_sleeps:
            case R.drawable.ic_wake:
                addButtonClicked(data);
                break;
            default:
                break;
        }
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        // Filters are always offered. The included-children entry is added only for an admin whose
        // admin options list children containing "included".
        options.add(MenuOption.showFilters);
        if (TotalApp.isAdmin() && TotalApp.optionsAdmin != null && TotalApp.optionsAdmin.getChildren() != null &&
                TotalApp.optionsAdmin.getChildren().contains("included")) {
            options.add(MenuOption.viewEditIncludedChildren);
        }
        return options;
    }

    @Override
    public void handleOptionSelection(int id) {
        super.handleOptionSelection(id);
        if (id == MenuOption.viewEditIncludedChildren.getId()) {
            showIncludedChildren();
        }
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // The first entry means no filter; the other four are added in a fixed order.
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(R.string.filter_sleepsToday));
        filters.add(new FilterType(R.string.filter_noSleepsToday));
        filters.add(new FilterType(R.string.filter_asleep));
        filters.add(new FilterType(R.string.filter_awake));
        return filters;
    }

    @Override
    public void sort(SortingType sortingType, ISorted item){
        // A null item is ignored. A non-null item must be a BaseExpandableItem, or the cast fails.
        if (item == null) return;
        BaseExpandableItem expandableItem = (BaseExpandableItem) item;
        // The group is collapsed before its sub-items are reordered and expanded again afterwards,
        // so the adapter shows the rows in their new order. The sub-item list is cleared and
        // refilled in place because the item keeps its reference to that list.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableItem));
        List children = expandableItem.getSubItems();
        ArrayList sortedChildren = new ArrayList<>(children);
        children.clear();
        Collections.sort(sortedChildren, SleepingOverviewItem.getComparator(sortingType));
        children.addAll(sortedChildren);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableItem));
    }

    @Override
    public void onSwipeBtnDelClicked(SleepingModels.SleepingChild data, CardInfo info, int position) {

    }

    @Override
    public void onSwipeBtn1Clicked(SleepingModels.SleepingChild data, CardInfo info, int position) {
        // The two swipe buttons do the same as the menu's "View" and sleep/wake entries.
        viewButtonClicked(data);
    }

    @Override
    public void onSwipeBtn2Clicked(SleepingModels.SleepingChild data, CardInfo info, int position) {
        addButtonClicked(data);
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.sleeping_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        // The floating button is always shown on this screen.
        return true;
    }
}
