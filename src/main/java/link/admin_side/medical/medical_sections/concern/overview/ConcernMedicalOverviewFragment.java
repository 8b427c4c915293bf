/*
 * Lists the children who have at least one medical concern, grouped by room and showing each
 * child's concern count. makeGeneralRequest starts the admin, room and children requests, and each
 * of their callbacks fills a field and counts down a three-count latch. It also starts a concern
 * request that is given the same latch. showConcernResult then builds expandable room items from
 * the rooms, children and concerns. Opening a child starts ConcernMedicalDetailsActivity with its
 * id and card info. A successful return from another screen, a deletion or a network retry each
 * run the whole load again.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import android.app.Activity;
import android.content.Intent;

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
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAddActivity;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewHead;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewMainItem;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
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

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcernMedicalOverviewFragment extends BaseOverviewFragment implements ConcernMedicalOverviewContract,
        SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

    @InjectPresenter(tag = "ConcernMedicalOverviewPresenter")
    ConcernMedicalOverviewPresenter presenter;
    private Children children;
    private Admins admins;
    private RoomList roomList;
    private Concerns concerns;
    private CountDownLatch downLatch;
    private String locationId;

    @Override
    public void initData() {
        // The screen's first data load is this full set of four requests.
        makeGeneralRequest();
    }

    private void makeGeneralRequest() {
        // The count of 3 matches the admin, rooms and children replies. Each one counts down on
        // success or error, and the concern request takes the latch so it can wait for all three.
        downLatch = new CountDownLatch(3);
        // Each request gets its own async HTTP client built from the host activity.
        presenter.getAdminList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
        presenter.getChildrenList(NetworkUtils.getAsyncHttp(getActivity()));
        // A new latch is made on each reload. Errors also count down, so a failed request does
        // not hold the latch above zero.
        presenter.getConcernsList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ConcernMedicalOverviewHead(this, this);
    }

    @Override
    public void showConcernError(String result) {
        showError(result);
    }

    @Override
    public void showConcernResult(String result) {
        concerns = gson.fromJson(result, Concerns.class);
        // roomList and children are read here after the latch has been released. If the rooms
        // request failed and no room list is known, a refresh message is shown instead.
        if (roomList == null) {
            showError(getString(R.string.application_refreshCell_item));
            return;
        }
        // children may still be null here; createFlexibleList allows that and then leaves every
        // room empty, which drops every room from the result.
        showData(createFlexibleList(concerns, children, roomList.getRoomList()));
    }

    @Override
    public void showDeleteError(String result) {
        showError(result);
    }

    @Override
    public void showDeleteResult(String result) {
        // A successful delete reloads all four lists, not just the concerns.
        makeGeneralRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so a RESULT_OK from any started screen reloads.
        if (Activity.RESULT_OK == resultCode) {
            makeGeneralRequest();
        }
    }

    private List<ExpandableRoomItem> createFlexibleList(final Concerns concerns, final Children children, final List<RoomItem> roomList) {
        List<ExpandableRoomItem> list = new ArrayList<>();

        // A LinkedHashMap keeps rooms in the order of roomList, so the groups appear in the order
        // the server sent them.
        LinkedHashMap<RoomItem, List<Child>> myChildList = new LinkedHashMap<>();

        for (int i = 0; i < roomList.size(); i++) {
            RoomItem roomItem = roomList.get(i);
            List<Child> currentChildList = new ArrayList<>();
            myChildList.put(roomItem, currentChildList);
            if (children != null && children.getChildList() != null) {
                for (int j = 0; j < children.getChildList().size(); j++) {
                    // A child's room is a string compared with the decimal room id; for example
                    // room id 7 collects children whose room is "7". A child whose room matches no
                    // listed room appears in no group.
                    if (String.valueOf(roomItem.getId()).equals(children.getChildList().get(j).room)) {
                        currentChildList.add(children.getChildList().get(j));
                    }
                }
            }
            // The sort compares first names only and ignores case, so "anna" comes before "Ben".
            Collections.sort(currentChildList, (child1, child2) -> child1.getFirst_name().compareToIgnoreCase(child2.getFirst_name()));
        }

        // index counts every room, including those dropped later for having no children with
        // concerns, so it follows the map position.
        int index = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : myChildList.entrySet()) {
            ExpandableRoomItem item = new ExpandableRoomItem("ExpandableRoomItem" + index, entry.getKey().getImage());
            // Room item menu events come back to this fragment through the
            // SwipeCardButtonsListener<Child> methods.
            item.setMenuListener(this);
            item.setTitle(entry.getKey().getTitle());
            for (int j = 0; j < entry.getValue().size(); j++) {
                Child child = entry.getValue().get(j);
                // The id joins j and index with a separator, so every pair gives a distinct id.
                ConcernMedicalOverviewMainItem subItem = new ConcernMedicalOverviewMainItem("ConcernMedicalOverviewMainItem" + j + "_" + index, child, this);
                subItem.setTitle(child.getFirst_name() + " " + child.getLast_name());
                int count = 0;
                // Each child scans the whole concern list and matches by chid string, so the work
                // grows with children times concerns.
                for (int k = 0; k < concerns.concerns.size(); k++) {
                    if (concerns.concerns.get(k).chid.equals(String.valueOf(child.getId()))) {
                        count++;
                    }
                }
                subItem.setConcernsCount(count);
                // A child with a count of 0 is not added to its room.
                if (count > 0) {
                    item.addSubItem(subItem);
                }
            }
            // A room whose children all have zero concerns is left out, so the list is empty when
            // no child has a concern.
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                list.add(item);
            }
            index++;
        }
        return list;
    }

    private void showData(List<ExpandableRoomItem> list) {
        // An empty list is still passed on, so the previous content is cleared.
        updateAdapter(list);
        if (!list.isEmpty()) {
            // Only child items are collapsed; room items keep whatever expansion the adapter gives
            // them.
            for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
                if (flexibleAdapter.getCurrentItems().get(i) instanceof ConcernMedicalOverviewMainItem) {
                    flexibleAdapter.collapse(i);
                }
            }
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType tag) {
        super.onAlertDialogBtnPositiveClick(tag);
        if (tag == AlertType.NETWORK_CONNECTION) {
            // Retry starts the three list requests and the concern request again with a fresh
            // latch.
            makeGeneralRequest();
        }
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), MedicalConcernAddActivity.class);
        intent.putExtra("children", children);
        startActivityForResult(intent, 614);
    }

    @Override
    public void showAdminsError(String result) {
        // The error text is ignored. The latch still counts down so that the concern request is
        // not left waiting.
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(String result) {
        admins = gson.fromJson(result, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String result) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String result) {
        // Only the "result_active" object is read. If it is absent or null, or the JSON fails to
        // parse, children keeps its previous value. The count-down after the try block runs in
        // every case.
        try {
            JSONObject json = new JSONObject(result);
            JSONObject activeJsonObject = null;
            if (!json.isNull("result_active")) {
                activeJsonObject = json.getJSONObject("result_active");
            }
            if (activeJsonObject != null) {
                children = gson.fromJson(activeJsonObject.toString(), Children.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downLatch.countDown();
    }

    @Override
    public void showRoomsError(String result) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String result) {
        // A failed parse or empty body leaves roomList null, and showConcernResult then shows the
        // refresh message.
        roomList = gson.fromJson(result, RoomList.class);
        downLatch.countDown();
    }

    @Override
    public void onLACButton1Clicked(Child child, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(child, cardInfo);
    }

    @Override
    public void onLACMenuClicked(Child child, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        final ArrayList<BottomSheetDialogItem> itemList = new ArrayList<>();
        // Only the view action is offered here; the choice returns through onItemClicked.
        itemList.add(BottomSheetDialogItem.Companion.getView());
        BottomSheetFragment.newInstance(itemList, this, child, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void sort(SortingType sortingType, ISorted type) {
        // A null target means there is no group to sort.
        if (type == null) {
            return;
        }
        BaseExpandableItem expandableRoomEntity = (BaseExpandableItem) type;
        // The position is taken before collapsing. The group is then collapsed, its children
        // reordered, and expanded again at the same position so the adapter shows the new order.
        final int position = flexibleAdapter.getGlobalPositionOf(expandableRoomEntity);
        flexibleAdapter.collapse(position);

        List<BaseExpandableItem> data = expandableRoomEntity.getSubItems();
        // Copying before clearing lets the sorted items go back into the same list object the room
        // item holds.
        List sortedList = new ArrayList<BaseExpandableItem>(data);
        data.clear();
        Collections.sort(sortedList, ConcernMedicalOverviewMainItem.getComparator(sortingType));
        data.addAll(sortedList);

        flexibleAdapter.expand(position);
    }

    @Override
    public void onItemClicked(int menuItemId, Child child, CardInfo cardInfo, int position) {
        // Only the magnifier action opens a child; any other id is ignored.
        if (menuItemId == R.drawable.ic_magnifier) {
            onViewClicked(child, cardInfo);
        }
    }

    private void onViewClicked(Child child, CardInfo cardInfo) {
        Intent intent = new Intent(getActivity(), ConcernMedicalDetailsActivity.class);
        // These extras are read back by ConcernMedicalDetailsActivity as its "id" long extra and
        // its header's "cardInfo".
        intent.putExtra("id", child.getId());
        intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(Child child, CardInfo cardInfo, int position) {
        onViewClicked(child, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(Child child, CardInfo cardInfo, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(Child child, CardInfo cardInfo, int position) {

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_concerns_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
