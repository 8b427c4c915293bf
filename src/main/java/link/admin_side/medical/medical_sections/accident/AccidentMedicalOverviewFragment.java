/*
 * Lists the children who have accident records, grouped by room, and opens accident records for
 * viewing, editing or creating. Each load starts three requests, for admins, rooms and children,
 * which share one CountDownLatch with a count of three. It then asks for either all accidents or
 * one location's accidents, passing that latch along. The room and child results fill fields that
 * createFlexibleList later joins with the accident items into expandable room rows. A broadcast on
 * ACCIDENT_CHANGE, a successful activity result, a delete, a completed course and a network retry
 * all rerun the same load.
 */
package link.admin_side.medical.medical_sections.accident;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewHead;
import link.admin_side.medical.medical_sections.accident.models.AccidentMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.data.Accident;
import link.admin_side.staff.administartors.Admins;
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
import link.general.utils.DateUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-card and bottom-sheet listener, so card buttons and dialog items are
 * handled here for the Child each one carries.
 */
public class AccidentMedicalOverviewFragment extends BaseOverviewFragment
        implements AccidentMedicalOverviewView, SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

    /**
     * Argument key for a boolean; when it is absent the floating button stays visible, because
     * isFabVisible starts as true.
     */
    public static String EXTRAS_KEY_FAB_VISIBILITY = "fabVisibility";
    /**
     * Local broadcast action; any broadcast with this action triggers a full reload through the
     * receiver set up in initBroadcastReceiver.
     */
    public static String ACCIDENT_CHANGE = "baby_accid_sign";
    /**
     * Argument key for a serialized Locations.LocationItem; its id selects the location request
     * and its name is shown in the header.
     */
    public static String LOCATION_EXTRAS = "location";

    @InjectPresenter(tag = "AccidentMedicalOverviewPresenter")
    AccidentMedicalOverviewPresenter presenter;

    EditAccidentItem editAccidentItem;
    private Accident accident;
    /**
     * Replaced for every load with a new latch counting three, one for each admin, room and child
     * callback, whether it succeeds or fails.
     */
    protected CountDownLatch downLatch;
    protected Children children;
    protected RoomList roomList;
    protected Admins admins;
    /**
     * Stays null unless a location argument with a non-null item was given; null means every
     * accident is loaded.
     */
    protected String locationId;
    Locations.LocationItem location;
    private boolean isFabVisible = true;

    @Override
    public boolean isFloatingButtonVisible() {
        return isFabVisible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing bundle or key leaves the defaults: no location, so all accidents load, and a
        // visible floating button.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(LOCATION_EXTRAS)) {
                location = (Locations.LocationItem) args.getSerializable(LOCATION_EXTRAS);
                if (location != null) {
                    locationId = location.id;
                }
            }

            if (args.containsKey(EXTRAS_KEY_FAB_VISIBILITY)) {
                isFabVisible = args.getBoolean(EXTRAS_KEY_FAB_VISIBILITY, true);
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initBroadcastReceiver() {
        // The intent's contents are ignored; the broadcast only signals that the list must be
        // loaded again.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                makeAccidentRequest();
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter(ACCIDENT_CHANGE));
    }

    @Override
    public void initData() {
        makeAccidentRequest();
    }

    /**
     * Must run before the accident or location request, because those receive downLatch and it is
     * replaced here with a fresh count of three.
     */
    protected void makeGeneralRequest() {
        downLatch = new CountDownLatch(3);
        presenter.getAdminList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new AccidentMedicalOverviewHead(this, this, location != null ? location.name : "");
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.accidents_overview_toolbar;
    }

    /**
     * Both branches start the general requests first. locationId decides only whether all
     * accidents or one location's accidents are requested, and both results reach
     * createFlexibleList the same way.
     */
    private void makeAccidentRequest() {
        if (locationId == null) {
            makeGeneralRequest();
            presenter.getAccidentList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        } else {
            makeGeneralRequest();
            presenter.getLocation(NetworkUtils.getAsyncHttp(getActivity()), locationId, downLatch);
        }
    }

    @Override
    public void showAccidentError(String error) {
        showError(error == null ? getString(R.string.error) : error);
    }

    @Override
    public void showAccidentResult(String json) {
        LogApp.debug("AccidentMedical", "showAccidentResult ");
        accident = gson.fromJson(json, Accident.class);
        // Rows are built only once roomList is set; without rooms there is nothing to group
        // children under, so an error message is shown instead.
        if (roomList != null) {
            showData(createFlexibleList(accident, children, roomList.getRoomList()));
        } else {
            showError(getString(R.string.application_refreshCell_item));
        }
    }

    @Override
    public void showDeleteError(String error) {
        hideProgress();
        showError(error);
    }

    @Override
    public void showDeleteResult(String json) {
        // After a delete the accident list is reloaded for the fragment's location, or in full
        // when no location is set.
        makeAccidentRequest();
    }

    @Override
    public void showLocationError(String error) {
        showError(error);
    }

    @Override
    public void showLocationResult(String json) {
        accident = gson.fromJson(json, Accident.class);
        // The location response carries its records in locationview; copying them into
        // accidentItems lets createFlexibleList read a single field for both kinds of response.
        accident.accidentItems = accident.locationview;
        // As in showAccidentResult, roomList is checked here.
        if (roomList != null) {
            showData(createFlexibleList(accident, children, roomList.getRoomList()));
        } else {
            showError(getString(R.string.application_refreshCell_item));
        }
    }


    @Override
    public void showAccidentViewError(String error) {
        showError(error);
    }

    @Override
    public void showAccidentViewResult(String json, boolean view, Child child, Accident.AccidentItem item) {

        editAccidentItem = gson.fromJson(json, EditAccidentItem.class);
        LogApp.debug("accident", editAccidentItem.accidentList.record);

        // The view flag picks the read-only activity or the edit activity. Both receive the parsed
        // record, the accident id, its signed value, the child, the child's age as a string and
        // the full children list, and are started with request code 1.
        Intent i = null;
        String age = DateUtils.getStringAge(child.getBirth());
        if (!view) {
            i = new Intent(getActivity(), MedicalAccidentActivity.class);
        } else {
            i = new Intent(getActivity(), MedicalAccidentViewActivity.class);
        }
        i.putExtra("edit", editAccidentItem).putExtra("id", item.id).putExtra("sign", item.signed)
                .putExtra("child", child).putExtra("view", view).putExtra("age", age).putExtra("children", children);
        startActivityForResult(i, 1);
    }

    @Override
    public void showCompleteCourseError(String error) {
        showError(error);
    }

    @Override
    public void showCompleteCourseResult(String json) {
        LogApp.debug("AccidentMedical", "showCompleteCourseResult ");
        makeAccidentRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so this covers both the view/edit activity (code 1) and
        // the new-accident activity (code 611); a cancelled result leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            makeAccidentRequest();
        }

    }

    /**
     * Rooms keep their given order through the LinkedHashMap. A room with no listed children, or
     * none with accidents, is left out of the result.
     */
    private List<ExpandableRoomItem> createFlexibleList(Accident accident, Children children, List<RoomItem> rooms) {
        List<ExpandableRoomItem> list = new ArrayList<>();
        LinkedHashMap<RoomItem, List<Child>> map = new LinkedHashMap<>();
        Accident.AccidentItem item;
        int counter;

        /// prepare map
        int i;
        for (i = 0; i < rooms.size(); i++) {
            List<Child> childList = new ArrayList<>();
            map.put(rooms.get(i), childList);
            // With no children data every room keeps an empty list, so the result ends up empty.
            if (children == null || children.getChildList() == null) continue;
            int j;
            for (j = 0; j < children.getChildList().size(); j++) {
                // The room id is turned into a string before it is compared with the child's room
                // string; a child whose room matches no listed room is never shown.
                if (String.valueOf(rooms.get(i).getId()).equals(children.getChildList().get(j).room)) {
                    childList.add(children.getChildList().get(j));
                }
            }
        }


        counter = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : map.entrySet()) {

            ExpandableRoomItem expandableRoomItem = new ExpandableRoomItem("ExpandableRoomItem" + counter, entry.getKey().getImage());
            expandableRoomItem.setMenuListener(this);

            expandableRoomItem.setTitle(entry.getKey().getTitle());

            // Children are sorted by lowercase "first last", so "anna Smith" comes before "Ben
            // Jones" whatever the case.
            Collections.sort(entry.getValue(), (o1, o2) ->
                    (o1.getFirst_name().toLowerCase() + " " + o1.getLast_name().toLowerCase())
                            .compareTo(o2.getFirst_name().toLowerCase() + " " + o2.getLast_name().toLowerCase()));

            for (i = 0; i < entry.getValue().size(); i++) {
                // Ids join i and counter with a separator, so every pair gives a distinct id.
                AccidentMedicalOverviewMainItem mainItem = new AccidentMedicalOverviewMainItem(getActivity(), "AccidentMedicalOverviewMainItem" + i + "_" + counter,
                        entry.getValue().get(i), presenter, this);
                mainItem.setTitle(entry.getValue().get(i).getFirst_name() +" "+entry.getValue().get(i).getLast_name());
                // Only the last matching item of each status is kept, while sizePending counts
                // every pending one.
                Accident.AccidentItem pending = null, active = null, complete = null;
                int sizePending = 0;
                boolean isSigned = false;
                int accidentCount = 0;
                for (int j = 0; j < accident.accidentItems.size(); j++) {
                    item = accident.accidentItems.get(j);
                    if (item.chid.equals(String.valueOf(entry.getValue().get(i).getId()))) {
                        accidentCount++;
                        // Set for every match, so a child whose statuses are none of the three
                        // still ends with its last item; the priority block below overrides this
                        // when any of the three is seen.
                        mainItem.setAccidentItemStatus(item);

                        if (item.status.equalsIgnoreCase("Active")) {
                            active = item;
                        } else if (item.status.equalsIgnoreCase("Pending")) {

                            sizePending++;
                            pending = item;
                        } else if (item.status.equalsIgnoreCase("Complete")) {
                            complete = item;
                        }

                        // setAccidentItemSigned is called for each matching item up to and
                        // including the first whose signed value is "0". Example: signed values
                        // "1", "0", "1" set the first item, then the second, and the third is
                        // skipped.
                        if (!isSigned) {
                            mainItem.setAccidentItemSigned(item);
                            if ("0".equals(item.signed)) {
                                isSigned = true;
                            }
                        }

                    }
                }

                mainItem.setSizePending(sizePending);
                // Status priority: pending, then active, then complete
                if (pending != null) {
                    mainItem.setAccidentItemStatus(pending);
                } else if (active != null) {

                    mainItem.setAccidentItemStatus(active);
                } else if (complete != null) {
                    mainItem.setAccidentItemStatus(complete);
                }

                // A child with no accidents gets no row, even though a main item was already built
                // for it.
                if (accidentCount > 0) {
                    expandableRoomItem.addSubItem(mainItem);
                }
            }
            // A room appears only if at least one of its children has an accident.
            if (expandableRoomItem.getSubItems() != null && expandableRoomItem.getSubItems().size() > 0) {
                list.add(expandableRoomItem);
            }
            counter++;
        }

        // An empty result clears the adapter here as well as being returned to the caller.
        if (list.size() == 0) {
            showData(Collections.emptyList());
        }

        return list;
    }

    private void showData(List<ExpandableRoomItem> list) {
        // The header may not exist yet, hence the null check; its location name is refreshed on
        // every display.
        AccidentMedicalOverviewHead head = (AccidentMedicalOverviewHead) getListHeader();
        if (head != null)
            head.setLocationName(location != null ? location.name : "");
        updateAdapter(list);
        // After the update, every child row is collapsed, so child rows start closed.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof AccidentMedicalOverviewMainItem) {
                flexibleAdapter.collapse(i);
            }
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        if (type == AlertType.NETWORK_CONNECTION) {
            // Retry starts the three list requests again with a fresh latch.
            makeAccidentRequest();
        }
    }

    @Override
    public void onFooterButtonClick() {
        // Only the children list is passed, with no record or child; code 611 leads to a reload on
        // RESULT_OK.
        Intent intent = new Intent(getActivity(), MedicalAccidentActivity.class);
        intent.putExtra("children", children);
        startActivityForResult(intent, 611);
    }

    /**
     * Errors hide progress and count down the latch, so a pending accident request does not keep
     * waiting.
     */
    @Override
    public void showAdminsError(String error) {
        hideProgress();
        downLatch.countDown();
    }

    /**
     * Each callback, on success or error, counts down exactly once, so the three of them bring the
     * latch from three to zero.
     */
    @Override
    public void showAdminsResult(String json) {
        admins = gson.fromJson(json, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String error) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String json) {
        // Only the "result_active" object is read; if it is missing or null, children keeps its
        // value from the earlier load.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObjectActive = null;
            if (!jsonObject.isNull("result_active")) {
                jsonObjectActive = jsonObject.getJSONObject("result_active");
            }
            if (jsonObjectActive != null) {
                children = gson.fromJson(jsonObjectActive.toString(), Children.class);
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and the latch is still counted down below.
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
    public void showRoomsResult(String json) {
        roomList = gson.fromJson(json, RoomList.class);
        downLatch.countDown();
    }

    @Override
    public void onLACButton1Clicked(Child child, CardInfo info, int position) {
        notifyVisibleItems();
        onViewClicked(child, info);
    }

    @Override
    public void onLACMenuClicked(Child child, CardInfo info, int position) {
        notifyVisibleItems();

        // The sheet offers only a view entry. Tapping it reaches onItemClicked, which opens the
        // details screen whatever status is passed.
        ArrayList<BottomSheetDialogItem> items = new ArrayList<>();
        items.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));

        BottomSheetFragment.newInstance(items, this, child, info).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public ArrayList<MenuOption> getOptions() {
        ArrayList<MenuOption> options = super.getOptions();
        // Adds the filter option to the options the base class provides.
        options.add(MenuOption.showFilters);
        return options;
    }

    @Override
    public ArrayList<FilterType> getFilters() {
        // Three filters in this order: none, pending, and parent signature required.
        ArrayList<FilterType> filterTypes = new ArrayList<>();
        filterTypes.add(new FilterType(R.string.filter_defaultNoFilter));
        filterTypes.add(new FilterType(R.string.filter_pending));
        filterTypes.add(new FilterType(R.string.filter_parentSignRequired));
        return filterTypes;
    }

    @Override
    public void sort(SortingType sortingType, ISorted iSorted) {
        if (iSorted == null) return;
        // The ISorted passed in is a room row. Its sub-items are collapsed, sorted through a copy
        // with the comparator for sortingType, and put back into the same list the row holds. The
        // row is then expanded again so the adapter shows the new order; a null target does
        // nothing.
        BaseExpandableItem expandableRoomItem = (BaseExpandableItem) iSorted;
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(expandableRoomItem));
        List subItems = expandableRoomItem.getSubItems();
        List items = new ArrayList<>(subItems);
        subItems.clear();
        Collections.sort(items, AccidentMedicalOverviewMainItem.getComparator(sortingType));
        subItems.addAll(items);
        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(expandableRoomItem));
    }

    @Override
    public void onItemClicked(int status, Child child, CardInfo info, int position) {
        onViewClicked(child, info);
    }

    private void onViewClicked(Child child, CardInfo info) {
        // The first card button, the first swipe button and the sheet's view item all land here;
        // the details screen gets the child and its card info.
        Intent intent = new Intent(getActivity(), AccidentMedicalDetailsActivity.class);
        intent.putExtra("child", child);
        intent.putExtra("cardInfo", info);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(Child child, CardInfo info, int position) {
        // Same action as the first card button.
        onViewClicked(child, info);
    }

    @Override
    public void onSwipeBtn2Clicked(Child child, CardInfo info, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(Child child, CardInfo info, int position) {

    }
}
