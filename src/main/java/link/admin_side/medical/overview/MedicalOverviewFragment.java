/*
 * Shows medication records grouped under expandable room headers, built from three requests that
 * run together: the medication list, the rooms and the active children. getData gives all three a
 * shared latch of two that the rooms and children callbacks count down, so showResult runs only
 * after showRooms and showChildren have had their chance to store roomList and children.
 * showResult then sorts the medications into their rooms and hands the headers to the adapter. A
 * tap on a card, its first swipe button or its bottom-sheet View entry looks up the matching child
 * and asks the presenter for detail data, which showData opens in a details screen.
 */
package link.admin_side.medical.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.models.MedicalOverviewHead;
import link.admin_side.medical.overview.models.MedicalOverviewItem;
import link.admin_side.medical.overview.view.AMICs;
import link.admin_side.medical.overview.view.MedicalAMCDetailsActivity;
import link.babysdays.R;
import link.general.LogApp;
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
import link.general.utils.NetworkUtils;
import link.general.utils.OtherUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalOverviewFragment extends BaseOverviewFragment
    implements MedicalOverviewContract, SwipeCardButtonsListener<MedicalViewItem.Medication>, DialogItemClickListener<MedicalViewItem.Medication> {
    @InjectPresenter
    MedicalOverviewPresenter presenter;

    /**
     * Last parsed medication list; replaced on every showResult and read by createFlexibleList.
     */
    MedicalViewItem model;
    /**
     * Set only by showRooms; showResult reads it to build the room headers.
     */
    private RoomList roomList;
    /**
     * Set by showChildren and read when building items and when resolving a tapped medication to
     * its child; null until a children response with result_active arrives.
     */
    Children children;
    /**
     * A new latch with count two on every load; the presenter's rooms and children callbacks each
     * count it down once, and the list request waits on it.
     */
    CountDownLatch downLatch;

    @Override
    public void initBroadcastReceiver() {
        // Any local broadcast named medical_changed repeats the full three-request load.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getData();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("medical_changed"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MedicalOverviewHead(this);
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData() {
        // the list request waits until rooms and children have been loaded
        downLatch = new CountDownLatch(2);
        // getList is started first, but its parsing waits on downLatch, so its result is handled
        // after both other responses.
        presenter.getList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getRooms(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getChildren(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
    }

    @Override
    public void showResult(String result) {
        OtherUtils.showLog("NextSteps", "showResult " + result);
        try {
            model = gson.fromJson(result, MedicalViewItem.class);
            // Uses whatever roomList showRooms last stored; the latch wait in the presenter is
            // what puts this after the rooms response.
            List<ExpandableRoomItem> items = createFlexibleList(roomList.getRoomList());
            updateAdapter(items);
        } catch (Exception e) {
            LogApp.debug("NextSteps", "e " + e.getMessage());
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Retrying after a network-error dialog repeats all three requests with a fresh latch.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            getData();
        }
    }

    @Override
    public void showRooms(String response) {
        roomList = gson.fromJson(response, RoomList.class);
    }

    @Override
    public void showChildren(String response) {
        JSONObject jsonArray = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the result_active object is read; if it is missing or the JSON cannot be
            // parsed, children keeps its previous value.
            if (!jsonObject.isNull("result_active")) {
                jsonArray = jsonObject.getJSONObject("result_active");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null) {
            children = gson.fromJson(jsonArray.toString(), Children.class);
        }
    }

    @Override
    public void showData(String response, String chid, String medicalId, Child model, CardInfo cardInfo) {
        AMICs amics = gson.fromJson(response, AMICs.class);
        Intent intent = new Intent(getActivity(), MedicalAMCDetailsActivity.class);
        // The detail screen gets the record id, child, parsed AMICs and card info as extras under
        // the keys id, child, amic and cardInfo.
        intent.putExtra("id", medicalId).putExtra("child", model).putExtra("amic", amics).putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    /**
     * Buckets medications by room, matching the room's id as text against the medication's
     * room_id: room id 7 collects every medication whose room_id is "7", and a medication matching
     * no room is left out. The LinkedHashMap keeps rooms in roomLists order, and only rooms with
     * at least one medication become headers.
     */
    private List<ExpandableRoomItem> createFlexibleList(List<RoomItem> roomLists) {
        List<ExpandableRoomItem> mItems = new ArrayList<>();
        Map<RoomItem, List<MedicalViewItem.Medication>> expandableRoomItemListHashMap = new LinkedHashMap<>();

        for (int i = 0; i < roomLists.size(); i++) {
            List<MedicalViewItem.Medication> roomMedications = new ArrayList<>();
            expandableRoomItemListHashMap.put(roomLists.get(i), roomMedications);
            for (int l = 0; l < model.medicationList.size(); l++) {
                if (String.valueOf(roomLists.get(i).getId()).equals(model.medicationList.get(l).room_id)) {
                    expandableRoomItemListHashMap.get(roomLists.get(i)).add(model.medicationList.get(l));
                }
            }
        }

        for (Map.Entry<RoomItem, List<MedicalViewItem.Medication>> entry : expandableRoomItemListHashMap.entrySet()) {
            // Sorting on first name, then last name, ignoring case, so "Ann" + "Lee" comes before
            // "Anne" + "Ee".
            Collections.sort(entry.getValue(), (o1, o2) -> {
                // String.valueOf turns a null name into the text "null", so the comparison never
                // receives null.
                int c = String.valueOf(o1.getFirst_name()).compareToIgnoreCase(String.valueOf(o2.getFirst_name()));
                return c != 0 ? c : String.valueOf(o1.getLast_name()).compareToIgnoreCase(String.valueOf(o2.getLast_name()));
            });
        }

        // i counts every room, including rooms dropped later for having no medications, so header
        // ids follow the room's position in roomLists: the third room is "ExpandableRoomItem2"
        // even when the first two are dropped.
        int i = 0;
        for (Map.Entry<RoomItem, List<MedicalViewItem.Medication>> entry : expandableRoomItemListHashMap.entrySet()) {
            ExpandableRoomItem navigationHeader = new ExpandableRoomItem("ExpandableRoomItem" + i, entry.getKey().getImage());
            navigationHeader.setMenuListener(this);
            navigationHeader.setTitle(entry.getKey().getTitle());
            for (int l = 0; l < entry.getValue().size(); l++) {
                LogApp.debug("MedicalOverview", "entry.getValue().get(i) " + entry.getValue().get(l));

                // The item id joins l and i as text, so the first medication in the third room
                // gets "MedicalOverviewItem02".
                MedicalOverviewItem navigationItem = new MedicalOverviewItem(presenter, "MedicalOverviewItem" + l + i, entry.getValue().get(l), children, this);
                navigationItem.setTitle(entry.getValue().get(l).getFirst_name() + " " + entry.getValue().get(l).getLast_name());
                navigationHeader.addSubItem(navigationItem);
            }
            // Rooms left with no sub items are not added, so empty rooms do not appear.
            if (navigationHeader.getSubItems() != null && navigationHeader.getSubItems().size() > 0) {
                mItems.add(navigationHeader);
            }
            i++;
        }
        return mItems;
    }

    @Override
    public void onLACButton1Clicked(MedicalViewItem.Medication med, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(med, cardInfo);
    }

    @Override
    public void onLACMenuClicked(MedicalViewItem.Medication med, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        // This single View entry is recognised in onItemClicked by the drawable id ic_magnifier.
        items.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
        BottomSheetFragment menuFragment = BottomSheetFragment.newInstance(items, this, med, cardInfo);
        menuFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> o = super.getOptions();
        // Adds the filter option to whatever menu options the base fragment supplies.
        o.add(MenuOption.showFilters);
        return o;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(R.string.filter_activeMedications));
        filters.add(new FilterType(R.string.filter_pendingMedications));
        filters.add(new FilterType(R.string.filter_completedMedications));
        filters.add(new FilterType(R.string.filter_parentSignRequired));
        filters.add(new FilterType(R.string.filter_withAccidents));
        filters.add(new FilterType(R.string.filter_withoutAccidents));
        return filters;
    }

    @Override
    public void sort(SortingType type, ISorted parent) {
        // A null parent means there is no group to sort, so nothing changes.
        if (parent == null) {
            return;
        }
        BaseExpandableItem item = (BaseExpandableItem) parent;
        // Collapsing before the reorder and expanding after it makes the adapter rebuild this
        // group's visible rows in the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item));
        List<MedicalOverviewItem> list = item.getSubItems();
        // Sorting a copy and then refilling list keeps the header's own list object, so
        // item.getSubItems() afterwards returns the reordered items.
        List<MedicalOverviewItem> temp = new ArrayList<>(list);
        list.clear();
        Collections.sort(temp, MedicalOverviewItem.getComparator(type));
        list.addAll(temp);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item));
    }

    @Override
    public void onItemClicked(int id, MedicalViewItem.Medication o, CardInfo cardInfo, int position) {
        // Only the View entry acts; any other id is ignored.
        if (id == R.drawable.ic_magnifier) {
            onViewClicked(o, cardInfo);
        }
    }

    @Override
    public void onSwipeBtn1Clicked(MedicalViewItem.Medication medication, CardInfo cardInfo, int position) {
        // The first swipe button opens the same details as the View entry.
        onViewClicked(medication, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(MedicalViewItem.Medication medication, CardInfo cardInfo, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(MedicalViewItem.Medication medication, CardInfo cardInfo, int position) {

    }

    private void onViewClicked(MedicalViewItem.Medication o, CardInfo cardInfo) {
        Child model = null;
        // Matches each child's id, as text, against the medication's id field, and the first match
        // wins; if children is still null or no child matches, the tap does nothing.
        for (int i = 0; children != null && i < children.getChildList().size(); i++) {
            if (String.valueOf(children.getChildList().get(i).getId()).equals(o.id)) {
                model = children.getChildList().get(i);
                break;
            }
        }
        if (model != null) {
            // The medication's id is passed through as medicalId for the details screen.
            presenter.getData(NetworkUtils.getAsyncHttp(getActivity()), o.id, model, cardInfo);
        }
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.medicalOverview_overviewView_toolbar;
    }
}
