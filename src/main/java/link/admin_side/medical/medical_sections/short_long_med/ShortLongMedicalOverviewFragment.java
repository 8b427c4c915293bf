/*
 * Shows short-term or long-term medication for children as cards grouped by room, with the mode
 * picked by a boolean fragment argument. Loading has two parts. Admins, rooms and children arrive
 * through three callbacks that store their result in fields and count down a shared latch. The
 * medication list arrives through showShortResult, which needs the stored rooms and children to
 * build the grouped list. createFlexibleList matches each medication entry to a child by id and
 * derives one status and label per child, keeping only children and rooms that have entries; card
 * taps, swipes and the bottom sheet open a details screen, and finished add, record or course
 * actions reload both parts.
 */
package link.admin_side.medical.medical_sections.short_long_med;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.medical.MedicalStatus;
import link.admin_side.medical.medical_sections.data.LongMeds;
import link.admin_side.medical.medical_sections.data.ShortMeds;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewHead;
import link.admin_side.medical.medical_sections.short_long_med.models.ShortMedicalOverviewMainItem;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.FilterType;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.models.Status;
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

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortLongMedicalOverviewFragment extends BaseOverviewFragment implements ShortLongMedicalOverviewContract, SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

    /**
     * Moxy injects this presenter under a fixed tag. Every network request goes through it, and
     * the contract's show methods below are where the outcomes land.
     */
    @InjectPresenter(tag = "ShortLongMedicalOverviewPresenter")
    ShortLongMedicalOverviewPresenter presenter;

    /**
     * downLatch counts the three general requests. downLatchCopy is a single-count latch, renewed
     * by each medication request. It is counted down by a copy-mode view result, by a view error
     * and by the footer button.
     */
    private CountDownLatch downLatch, downLatchCopy;
    /**
     * Kept only to be handed to the dose record screen.
     */
    private Admins admins;
    /**
     * Must be set before showShortResult can build the list.
     */
    private RoomList roomList;
    /**
     * Stays null, or keeps its earlier value, when the children response lacks result_active.
     */
    private Children children;
    boolean isLong;
    /**
     * Holds the last parsed view result. showMedicationsResult sends it on when copying, so a
     * copy-mode view result must arrive before the copy medication result for the copy to carry
     * those doses.
     */
    Doses doses;
    /**
     * Public keys shared with other screens: the argument and extra name for the mode, and the
     * broadcast action that triggers a reload.
     */
    public static String LONG_EXTRAS = "long";
    public static String SHORT_LONG_MEDICAL_CHANGE = "short_long_changed";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView, so isLong is already set if the base class asks for the
        // title or header during that call. Without arguments it stays false, which means
        // short-term mode.
        Bundle extras = getArguments();
        if (extras != null) {
            isLong = extras.getBoolean(LONG_EXTRAS, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getToolbarTitleRes() {
        return (isLong) ? R.string.longTerm_overview_toolbar : R.string.shortTerm_overview_toolbar;
    }

    @Override
    public void initBroadcastReceiver() {
        // Any local broadcast with this action reloads only the medication list and skips the
        // cache. The stored admins, rooms and children are left as they are.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                makeMedicationRequest(false);
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(SHORT_LONG_MEDICAL_CHANGE));
    }

    @Override
    public void initData() {
        makeGeneralRequest();
        makeMedicationRequest(true);
    }

    /**
     * Each call makes a fresh latch, so counts left from an earlier round do not carry over.
     */
    protected void makeGeneralRequest() {
        // The count of 3 matches the admin, room and children requests. Each success or error
        // handler counts down once, so a failed request does not leave the latch above zero.
        downLatch = new CountDownLatch(3);
        presenter.getAdminList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    /**
     * isCache is true on first load, after a delete, after a RESULT_OK return and on network
     * retry. It is false for the broadcast and after a completed course. The key selects the whole
     * long or short list, and the latch handed over is downLatch, while downLatchCopy is only
     * renewed here.
     */
    private void makeMedicationRequest(boolean isCache) {
        downLatchCopy = new CountDownLatch(1);
        String key = (isLong) ? "longall" : "shortall";
        presenter.getShortMedicationList(NetworkUtils.getAsyncHttp(getActivity()), downLatch, key, isCache);
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ShortMedicalOverviewHead(this, this, isLong);
    }

    @Override
    public void showShortError(String content) {
        // A null message falls back to the generic error string; the medication and view errors
        // use the same pattern.
        showError((content == null) ? getString(R.string.error) : content);
    }

    @Override
    public void showShortResult(String content) {
        // roomList is set by showRoomsResult; if the rooms request failed, a refresh message is
        // shown instead. Long-mode items are passed as ShortMedItem, so LongMeds.longItems must
        // hold that same element type.
        if (roomList == null) {
            showError(getString(R.string.application_refreshCell_item));
            return;
        }
        updateAdapter(createFlexibleList((isLong) ? gson.fromJson(content, LongMeds.class).longItems : gson.fromJson(content, ShortMeds.class).shortItems, children, roomList.getRoomList()));
    }

    /**
     * Names are joined without a separator and compared case-insensitively. For example, Anna Bell
     * gives "AnnaBell" and Ann Lee gives "AnnLee"; at the fourth letter 'a' sorts before 'L', so
     * Anna Bell comes first.
     */
    Comparator<Child> childComparator = (o1, o2) -> {
        String name1 = o1.getFirst_name() + o1.getLast_name();
        String name2 = o2.getFirst_name() + o2.getLast_name();
        return name1.compareToIgnoreCase(name2);
    };

    @Override
    public void showDeleteError(String content) {
        showError(content);
    }

    @Override
    public void showDeleteResult(String content) {
        // A successful delete reloads both parts and allows cached medication data.
        makeGeneralRequest();
        makeMedicationRequest(true);
    }

    @Override
    public void onUpdateEmptyView(int size) {
        // The size is not used; the adapter collapses expandable items at level 1 each time the
        // empty view updates.
        flexibleAdapter.collapseAll(1);
    }


    @Override
    public void showMedicationsError(String content) {
        hideProgress();
        showError((content == null) ? getString(R.string.error) : content);
    }

    @Override
    public void showCompleteCourseError(String content) {
        showError(content);
    }

    @Override
    public void showCompleteCourseResult(String content) {
        // A completed course reloads both parts, but medication skips the cache so the new status
        // shows.
        makeGeneralRequest();
        makeMedicationRequest(false);
    }


    @Override
    public void showViewError(String content) {
        hideProgress();
        showError((content == null) ? getString(R.string.error) : content);
        // The guard covers an error arriving before any medication request has created the latch.
        if (downLatchCopy != null) {
            downLatchCopy.countDown();
        }
    }

    @Override
    public void showViewResult(String content, boolean copy, boolean view, String id, String name, String sign, String status, Child child) {
        doses = gson.fromJson(content, Doses.class);
        Intent intent = new Intent(getActivity(), MedicalRecordActivity.class);
        // Outside copy mode, the record screen opens with the doses, admins, children and card
        // details, under request code 612. In copy mode the doses are only stored and the copy
        // latch is released.
        if (!copy) {
            intent.putExtra("dose", doses).putExtra("id", id).putExtra("name", name)
                    .putExtra("long", isLong).putExtra("admin", admins).putExtra("view", view)
                    .putExtra("status", status).putExtra("sign", sign).putExtra("children", children);
            startActivityForResult(intent, 612);
        } else {
            downLatchCopy.countDown();
        }
    }

    @Override
    public void showMedicationsResult(String content, boolean copy, String id, Child child) {
        MedicalMedication medic = gson.fromJson(content, MedicalMedication.class);
        Intent intent = new Intent(getActivity(), MedicalShortMedActivity.class);
        intent.putExtra("long", isLong);
        intent.putExtra("medic", medic);
        // Copy mode adds the stored doses, the chosen child and the id. Request code 653 is used
        // for long-term and 652 for short-term, and both come back through onActivityResult.
        if (copy) {
            intent.putExtra("doses", doses).putExtra("copy", true).putExtra("childMan", child).putExtra("id", id);
        }
        intent.putExtra("children", children);
        startActivityForResult(intent, (isLong) ? 653 : 652);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen causes no reload.
        if (Activity.RESULT_OK == resultCode) {
            // A RESULT_OK from any request code reloads everything with cache allowed.
            makeGeneralRequest();
            makeMedicationRequest(true);
        }
    }


    // Groups children by room and builds one card per child that has medication entries
    private List<ExpandableRoomItem> createFlexibleList(List<ShortMeds.ShortMedItem> list, Children children, List<RoomItem> roomList) {
        List<ExpandableRoomItem> preparedList = new ArrayList<>();
        Map<RoomItem, List<Child>> sortedList = new LinkedHashMap<>();

        // The LinkedHashMap keeps rooms in roomList order. A child joins a room when the room id,
        // turned into a string, equals its room field, so children whose room matches no listed
        // room appear nowhere. Null children leave every room empty, and then nothing is shown.
        for (int i = 0; i < roomList.size(); i++) {
            List<Child> smallList = new ArrayList<>();
            if (children != null && children.getChildList() != null) {
                for (int j = 0; j < children.getChildList().size(); j++) {
                    if (String.valueOf(roomList.get(i).getId()).equals(children.getChildList().get(j).room)) {
                        smallList.add(children.getChildList().get(j));
                    }
                }
                Collections.sort(smallList, childComparator);
            }
            sortedList.put(roomList.get(i), smallList);
        }

        // i counts every room, including those dropped later, so room item ids follow map
        // positions.
        int i = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : sortedList.entrySet()) {

            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + i, entry.getKey().getImage());
            expandableRoomItem.setMenuListener(this);
            expandableRoomItem.setTitle(entry.getKey().getTitle());

            for (int x = 0; x < entry.getValue().size(); x++) {
                int pendingStatus = 0;
                int activeStatus = 0;
                int completeStatus = 0;
                int completeSignedStatus = 0;
                boolean isComplete = false;
                ShortMeds.ShortMedItem completeItem = null;
                int activeTime = 0;
                int pendTime = 0;
                int activeIndex = 0;
                int pendIndex = 0;
                boolean isAlert = false;
                Child child = entry.getValue().get(x);
                // Scans the full medication list once per child, so the cost grows with children
                // times entries.
                for (int j = 0; j < list.size(); j++) {
                    ShortMeds.ShortMedItem medItem = list.get(j);
                    String one = medItem.chid;
                    String two = String.valueOf(child.getId());
                    if (one.equals(two)) {
                        // An active entry whose Last_Dose is "!" marks the child as alert and is
                        // not counted in activeTime. This check comes first, so such entries never
                        // reach the plain active branch.
                        if (MedicalStatus.active.name().equalsIgnoreCase(medItem.status) && ("!".equals(medItem.Last_Dose))) {
                            isAlert = true;
                            activeStatus = 1;
                        } else if (MedicalStatus.pending.name().equalsIgnoreCase(medItem.status)) {
                            // pendIndex and activeIndex keep the last matching entry of their
                            // kind, and the counts feed the card.
                            pendTime++;
                            pendingStatus = 1;
                            pendIndex = j;
                        } else if (MedicalStatus.active.name().equalsIgnoreCase(medItem.status)) {
                            activeTime++;
                            activeStatus = 1;
                            activeIndex = j;
                        } else if (MedicalStatus.complete.name().equalsIgnoreCase(medItem.status) && (medItem.signed == null || "0".equals(medItem.signed))) {
                            completeStatus = 1;
                            isComplete = true;
                        } else if (MedicalStatus.complete.name().equalsIgnoreCase(medItem.status) && "1".equals(medItem.signed)) {
                            completeSignedStatus = 1;
                            completeItem = medItem;
                            isComplete = true;
                        }
                    }
                }

                // The card shows a pending entry first, then an active one, then the last signed
                // complete entry. It is null when only unsigned complete entries exist.
                ShortMeds.ShortMedItem defaultShortMed = (pendingStatus == 1) ? list.get(pendIndex) : ((activeStatus == 1) ? list.get(activeIndex) : completeItem);
                // Priority runs alert, unsigned complete, pending, active, signed complete. For
                // example, a child with one pending and one unsigned complete entry gets
                // Status.alert, the pending label and the pending entry as default.
                Status status = (isAlert) ? Status.alert : (completeStatus == 1) ? Status.alert : (pendingStatus == 1) ? Status.warning : (activeStatus == 1) ? Status.warning : (completeSignedStatus == 1) ? Status.allOk : Status.notDefined;
                // The label follows pending, then active, then any complete entry, and falls back
                // to n_a.
                int recId = (pendingStatus == 1) ? R.string.word_pend : (activeStatus == 1) ? R.string.word_active : (isComplete) ? R.string.word_complete : R.string.n_a;
                // The id joins i and x with a separator, so each index pair gives a distinct id.
                ShortMedicalOverviewMainItem item = new ShortMedicalOverviewMainItem(getActivity(), "ShortMedicalOverviewMainItem" + i + "_" + x, child, defaultShortMed, activeTime, pendTime, isLong, status, this, recId);
                item.setTitle(child.getFirst_name() + " " + child.getLast_name());

                // Only children with at least one matching entry get a card.
                int size = 0;
                for (int k = 0; k < list.size(); k++) {
                    ShortMeds.ShortMedItem medItem = list.get(k);
                    String chId = medItem.chid;
                    String childId = String.valueOf(child.getId());
                    if (chId.equals(childId)) {
                        size++;
                    }
                }
                if (size > 0) {
                    expandableRoomItem.addSubItem(item);
                }
            }
            // Rooms left without cards are dropped from the list.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0)
                preparedList.add(expandableRoomItem);
            i++;
        }
        return preparedList;
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);

        // Only the network-connection alert retries, and it reloads medication from cache.
        if (type == AlertType.NETWORK_CONNECTION) {
            makeMedicationRequest(true);
        }

    }

    @Override
    public void onFooterButtonClick() {
        // The copy latch is released before the request. The presenter then gets a null id, copy
        // set to false and the same latch.
        if (downLatchCopy != null) {
            downLatchCopy.countDown();
        }
        presenter.getMedications(NetworkUtils.getAsyncHttp(getActivity()), null, false, downLatchCopy, null);
    }

    @Override
    public void showAdminsError(String message) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(String content) {
        // Parsed admins are stored for the record screen, and the latch counts down either way.
        admins = gson.fromJson(content, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String message) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String content) {
        // children is replaced only when result_active is present and not null. A parse failure
        // keeps the previous value, and the latch still counts down.
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonArray = null;
            if (!jsonObject.isNull("result_active")) {
                jsonArray = jsonObject.getJSONObject("result_active");
            }
            if (jsonArray != null) {
                children = gson.fromJson(jsonArray.toString(), Children.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downLatch.countDown();
    }

    @Override
    public void showRoomsError(String error) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String content) {
        // showShortResult checks this field and reads its room list to group the cards.
        roomList = gson.fromJson(content, RoomList.class);
        downLatch.countDown();
    }

    @Override
    public void onSwipeBtn1Clicked(Child item, CardInfo cardInfo, int position) {
        onViewClicked(item, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(Child item, CardInfo cardInfo, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(Child item, CardInfo cardInfo, int position) {

    }

    @Override
    public void onLACButton1Clicked(Child person, CardInfo cardInfo, int position) {
        // Visible items are refreshed before the details screen opens; the menu path does the same
        // before the sheet appears.
        notifyVisibleItems();
        onViewClicked(person, cardInfo);
    }

    @Override
    public void onLACMenuClicked(Child person, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> itemList = new ArrayList<>();
        // The sheet offers only View. The choice comes back through onItemClicked, which opens
        // details whatever id is passed.
        itemList.add(BottomSheetDialogItem.Companion.getView());
        BottomSheetFragment bottomSheetDialogFragment = BottomSheetFragment.newInstance(itemList, this, person, cardInfo);
        bottomSheetDialogFragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        // Adds the filter menu to whatever options the base class supplies.
        options.add(MenuOption.showFilters);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // Four filters in a fixed order: no filter, pending, active and complete.
        ArrayList<FilterType> filters = new ArrayList<>();
        filters.add(new FilterType(R.string.filter_defaultNoFilter));
        filters.add(new FilterType(R.string.filter_pending));
        filters.add(new FilterType(R.string.filter_active));
        filters.add(new FilterType(R.string.filter_complete));

        return filters;
    }

    @Override
    public void sort(SortingType items, ISorted group) {
        // A null group means there is nothing to sort.
        if(group == null) return;

        // The group is collapsed, its sub-items are sorted through a copy, and they are written
        // back into the same list instance it holds. The group is then expanded at a freshly
        // looked-up position, so the adapter rebuilds its rows in the new order.
        BaseExpandableItem item = (BaseExpandableItem) group;
        int pos = flexibleAdapter.getGlobalPositionOf(item);
        flexibleAdapter.collapse(pos);

        List<ShortMedicalOverviewMainItem> subItems = item.getSubItems();
        List<ShortMedicalOverviewMainItem> tempSubItems = new ArrayList<>(subItems);

        subItems.clear();

        Collections.sort(tempSubItems, ShortMedicalOverviewMainItem.getComparator(items));
        subItems.addAll(tempSubItems);

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item));
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }

    @Override
    public void onItemClicked(int position, Child person, CardInfo cardInfo, int id) {
        onViewClicked(person, cardInfo);
    }

    private void onViewClicked(Child person, CardInfo cardInfo) {
        // The details screen gets the child, the card info and the mode. It is started without a
        // request code, so returning from it triggers no reload here.
        Intent intent = new Intent(getActivity(), ShortLongMedicalDetailsActivity.class);
        intent.putExtra("child", person);
        intent.putExtra("cardInfo", cardInfo);
        intent.putExtra(LONG_EXTRAS, isLong);
        startActivity(intent);
    }

}
