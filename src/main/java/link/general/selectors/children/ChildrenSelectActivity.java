/*
 * Lets the user pick one or several children from a list grouped into room sections, and sends the
 * choice back to the caller. onCreate reads the launch extras and builds the header and adapter,
 * then asks the presenter for data: one request in parent mode, or children plus rooms in staff
 * mode. The presenter answers through showRooms and showResult. showResult turns the JSON into
 * expandable room sections, trims the child lists according to the extras, and hands the items to
 * the adapter. Selection callbacks from the header and items change the selected state of the
 * items. onButtonClicked or onItemClick then returns the chosen children both as the activity
 * result and as a local broadcast.
 */
package link.general.selectors.children;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.children.data.Children;
import link.admin_side.children.data.ComparatorRoomThenChild;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.children.moving.data.MovingChildrenNewItems;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.babysdays.R;
import link.general.LogApp;
import link.general.selectors.children.models.ChildrenSelectHead;
import link.general.selectors.children.models.ChildrenSelectItem;
import link.general.selectors.children.models.ChildrenSpoilerCheckAllItem;
import link.general.selectors.children.models.SelectChildrenRoomItem;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.adapter.ItemDummy;
import link.general.ui.view.ChildSelectorView;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;
import link.parent_side.children.ChildViewItems;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for choosing children. It acts as the presenter's view and also receives click callbacks
 * from the list header and the child items, so all selection state lives in the adapter's items
 * and not in separate fields.
 */
public class ChildrenSelectActivity extends BaseOverviewActivity implements ChildrenSelectView, HeadClickable, ItemClickable {

    /**
     * Extra keys shared with callers. SELECTED, SELECTED_NAMES and SELECTED_IMAGES hold parallel
     * lists in the result, while CHOSEN and EXCLUDE_IDS are read from the launch intent.
     */
    public static final String IS_MULTISELECT = "isMultiSelect";
    public static final String SELECTED = "selectedChildren";
    public static final String SELECTED_IMAGES = "selectedChildrenImages";
    public static final String SELECTED_NAMES = "selectedChildrenNames";
    public static final String EXTRAS_CHILDREN = "children";
    public static final String EXTRAS_MOVING_CHILD = "movingChild";
    public static final String EXTRAS_INFOCELL_TEXT = "infocellText";
    /**
     * Broadcast action sent after a multi-select confirm. SELECTOR_NOTIFY_CHILD_NUMBER is copied
     * unchanged from the launch intent so a listener can tell which selector the answer belongs
     * to.
     */
    public static final String SELECTOR_NOTIFY = "notify_ChildSelectorView";
    public static final String SELECTOR_NOTIFY_CHILD_NUMBER = "ChildSelectorView_Number";
    public static final String CHOSEN = "chosenChildren";
    public static final String EXCLUDE_IDS = "excludeIds";
    boolean isMultiSelect;
    boolean isOnlyActive;
    private boolean isParent;
    private boolean isForDailyNotes;
    /**
     * Public, static and not final, so any code can reassign this request code.
     */
    public static int CHILDREN_SELECTION_REQUEST_CODE = 1029;

    @InjectPresenter
    ChildrenSelectPresenter presenter;

    Gson gson = new GsonBuilder().create();

    boolean isItemChild;
    private String infocellText;
    private List<String> childrenIds;
    private List<String> childrenIdsChosen;
    private ChildSelectorView.ChildExcluded exclude;
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren;
    private List<MovingChildrenNewItems.MovingChildrenNewItem> movingChildren;
    private Children childrenActive, childrenArchive;
    public RoomList roomList;
    private List<String> excludeIds;
    boolean archiveSearch;
    /**
     * Created fresh for each staff-mode load, and the same instance is handed to both presenter
     * requests.
     */
    CountDownLatch downLatch;
    /**
     * Broadcast action used when a single child is picked in onItemClick.
     */
    public static String PARENT_CHILD_CHOSEN = "babys_parent_child_chosen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate already finished the activity, building the list and starting network
        // requests would be wasted.
        if (this.isFinishing()) {
            return;
        }
        @StringRes int toolbarTitle = R.string.application_selectChild_toolbar;
        setTextToActionBar(getString(R.string.application_selectChild_toolbar));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isParent = bundle.getBoolean("isParent", false);
            isForDailyNotes = bundle.getBoolean("isForDailyNotes", false);
            isMultiSelect = bundle.getBoolean(IS_MULTISELECT, false);
            isItemChild = bundle.getBoolean("itemChild", false);
            isOnlyActive = bundle.getBoolean("isOnlyActive", false);
            infocellText = bundle.getString(EXTRAS_INFOCELL_TEXT);
            // init runs before the flags are used further down, because the header it builds takes
            // isParent, isMultiSelect and infocellText.
            init();
            // The FAB that confirms a multi-selection gets a check icon; whether it shows is
            // decided through isFloatingButtonVisible.
            if (getFab()!=null) {
                getFab().setImageResource(R.drawable.ic_check);
            }
            manageFloatingButton();
            setTextToActionBar(getString(isMultiSelect?toolbarTitle: R.string.application_selector_selectChild));
            // Children preselected in the list come from CHOSEN (see setChildrenItems). The
            // SELECTED list read here is not used elsewhere in this class.
            childrenIds = bundle.getStringArrayList(SELECTED);
            childrenIdsChosen = bundle.getStringArrayList(CHOSEN);
            excludeIds = bundle.getStringArrayList(EXCLUDE_IDS);
            exclude = (ChildSelectorView.ChildExcluded)bundle.getSerializable("exclude");
            if (bundle.containsKey(EXTRAS_CHILDREN)) {
                departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) bundle.getSerializable(EXTRAS_CHILDREN);
            }
            if (bundle.containsKey(EXTRAS_MOVING_CHILD)) {
                movingChildren = (List<MovingChildrenNewItems.MovingChildrenNewItem>) bundle.getSerializable(EXTRAS_MOVING_CHILD);
            }
            // Any failure while starting the requests is shown as a toast. The "" + prefix turns a
            // null message into the text "null" rather than passing null.
            try {
                getData();
            } catch (Exception e) {
                ToastUtilsKt.showErrorToast(this, "" + e.getMessage());
            }
        } else {
            // With no extras, only the empty header and adapter are set up and no data is
            // requested.
            init();
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return isMultiSelect;
    }

    public void init() {
        // The header receives this activity as its click handler and starts with no request in
        // progress.
        ChildrenSelectHead childrenSelectHead = new ChildrenSelectHead(this, this, isParent, isMultiSelect, infocellText);
        childrenSelectHead.setRequestInProgress(false);
        setListHeader(childrenSelectHead);
        initAdapter();
    }

    private void getData() {
        // Parent mode needs only one request. Staff mode also needs the room list, because
        // showResult builds its sections from roomList.
        if (isParent) {
            presenter.getParentList(NetworkUtils.getAsyncHttp(this));
        } else {
            downLatch = new CountDownLatch(1);
            presenter.getList(NetworkUtils.getAsyncHttp(this), downLatch);
            presenter.getRooms(NetworkUtils.getAsyncHttp(this), downLatch);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_base_list_w_padding;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    /**
     * In single-select mode this only closes the screen, since picking a child is handled by
     * onItemClick. In multi-select mode it gathers the checked children and returns them.
     */
    @Override
    public void onButtonClicked() {
        if (isMultiSelect) {
            showProgressDialog();
            List<String> ids = new ArrayList<>();
            List<String> names = new ArrayList<>();
            List<String> images = new ArrayList<>();

            // Only room sections present in the adapter's current list are scanned, together with
            // their ChildrenSelectItem sub-items. Spoilers, dividers and the check-all row are
            // skipped.
            List<? extends IFlexible> all = flexibleAdapter.getCurrentItems();

            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) instanceof ExpandableRoomItem) {
                    ExpandableRoomItem expandableItem = (ExpandableRoomItem) all.get(i);
                    for (int j = 0; j < expandableItem.getSubItems().size(); j++) {
                        if (expandableItem.getSubItems().get(j) instanceof ChildrenSelectItem) {
                            ChildrenSelectItem wrapper = (ChildrenSelectItem) expandableItem.getSubItems().get(j);
                            if (wrapper.isSelected()) {
                                // The three lists grow together, so index i of ids, names and
                                // images always describes the same child.
                                ids.add(String.valueOf(wrapper.getChild().getId()));
                                names.add(wrapper.getChild().getFirst_name() + " " + wrapper.getChild().getLast_name());
                                images.add(String.valueOf(wrapper.getChild().getImage()));
                            }
                        }
                    }
                }
            }

            LogApp.debug("ChildSelect2", "stringsSIZE " + ids.size());
            Intent selectedIds = new Intent();
            selectedIds.putStringArrayListExtra(SELECTED, (ArrayList<String>) ids);
            selectedIds.putStringArrayListExtra(SELECTED_NAMES, (ArrayList<String>) names);
            selectedIds.putStringArrayListExtra(SELECTED_IMAGES, (ArrayList<String>) images);
            // The same Intent is sent as a local broadcast with action SELECTOR_NOTIFY and is also
            // set as the activity result.
            selectedIds.setAction(SELECTOR_NOTIFY).putExtra(SELECTOR_NOTIFY_CHILD_NUMBER,getIntent().getStringExtra(SELECTOR_NOTIFY_CHILD_NUMBER));
            LocalBroadcastManager.getInstance(this).sendBroadcast(selectedIds);
            setResult(RESULT_OK, selectedIds);
            disProgressDialog();
        }
        // Runs in both modes and closes the screen after any result has been set.
        onBackPressed();
    }

    @Override
    public void bindSearchField() {
        toolbar.getSearchField().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only when the text actually differs from the adapter's current
                // search text, so a repeat of the same text does not filter again.
                if (flexibleAdapter.hasNewSearchText(s.toString())) {
                    flexibleAdapter.setSearchText(s.toString());
                    flexibleAdapter.filterItems();
                }
            }
        });
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    /**
     * An empty error text shows nothing. In every case the list is emptied so stale items do not
     * stay on screen.
     */
    @Override
    public void showError(String error) {
        if (!TextUtils.isEmpty(error)) {
            super.showError(error);
        }
        showData(Collections.emptyList());
    }

    @Override
    public void showResult(String data) {

        // Parent mode expects the children under a "data" object. A parse failure is reported
        // through showError, which also clears the list.
        if (isParent) {
            JSONObject jsonObject = null;
            try {
                JSONObject jobj = new JSONObject(data);
                jsonObject = jobj.getJSONObject("data");
            } catch (Exception e) {
                showError("" + e.getMessage());
                return;
            }
            if (jsonObject != null) {
                ChildViewItems childViewItems = gson.fromJson(jsonObject.toString(), ChildViewItems.class);
                if (childViewItems != null && childViewItems.result != null) {
                    List<Child> children = new ArrayList<>();
                    List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
                    // Children are grouped by room title in a TreeMap, so sections come out in
                    // title order. For example, rooms "Blue" and "Apple" appear as Apple, then
                    // Blue.
                    TreeMap<String, List<Child>> listMap = new TreeMap<String, List<Child>>();
                    for (ChildViewItems.ParentChild parentChild : childViewItems.result) {

                        // A child is kept unless the screen serves daily notes and the child's
                        // dailynotes flag is not "1". Outside daily-notes mode, every child is
                        // kept.
                        if (!(isForDailyNotes & !"1".equals(parentChild.getDailynotes()))) {

                            Child child = new Child();
                            child.setFirst_name(parentChild.getFirst_name());
                            child.setLast_name(parentChild.getLast_name());
                            child.setId(parentChild.getId());
                            child.setImage(parentChild.getImage());
                            child.setBirth(parentChild.getBirth());
                            child.room_title = parentChild.room_title;
                            child.room = parentChild.getRoom();
                            child.setRoomImage(parentChild.getRoomImage());

                            children.add(child);
                            if (listMap.containsKey(child.room_title)) {
                                List<Child> childList = listMap.get(child.room_title);
                                childList.add(child);
                            } else {
                                List<Child> myList = new ArrayList<>();
                                myList.add(child);
                                listMap.put(child.room_title, myList);
                            }
                        }
                    }


                    LogApp.debug("ChildSelect", "children "+children.size());
                    LogApp.debug("ChildSelect", "listMap " + listMap);

                    for (Map.Entry<String, List<Child>> listMapData : listMap.entrySet()) {
                        // Section image and room id are taken from the first child of each group.
                        // The section id includes the room title, so it stays unique per title.
                        ExpandableRoomItem section = new SelectChildrenRoomItem("ExpandableRoomItemActive" + listMapData.getKey(), listMapData.getValue().get(0).getRoomImage(),Long.valueOf(listMapData.getValue().get(0).room), isMultiSelect);

                        section.setTitle(listMapData.getValue().get(0).room_title);

                        for (int i = 0; i < listMapData.getValue().size(); i++) {
                            // Items in parent mode are never preselected (selected is false), and
                            // CHOSEN is ignored here. Ids combine the title and position, e.g.
                            // "ChildrenSelectItemBlue/0".
                            ChildrenSelectItem child = new ChildrenSelectItem("ChildrenSelectItem" + listMapData.getKey() + "/" + i, listMapData.getValue().get(i), isMultiSelect, false, this);
                            child.setTitle(listMapData.getValue().get(i).getFirst_name() + " " + listMapData.getValue().get(i).getLast_name());
                            section.addSubItem(child);

                        }
                        flexibleItems.add(section);
                    }
                    showData(flexibleItems);

                }
            }
        } else {
            // Staff mode: either list may be missing or null in the JSON, and the matching field
            // then keeps its previous value.
            try {
                JSONObject jobj = new JSONObject(data);
                JSONObject activeJson = null;
                JSONObject archiveJson = null;
                if (!jobj.isNull("result_active")) {
                    activeJson = jobj.getJSONObject("result_active");
                }
                if (!jobj.isNull("result_archive")) {
                    archiveJson = jobj.getJSONObject("result_archive");
                }
                if (activeJson != null)
                    childrenActive = gson.fromJson(activeJson.toString(), Children.class);
                if (archiveJson != null)
                    childrenArchive = gson.fromJson(archiveJson.toString(), Children.class);
                // Only one of the departed, moving or exclude-id filters is applied, in that order
                // of precedence. The daily-notes filter below is applied on top of whichever ran.
                if (departedChildren != null) {
                    editDepartedChildren();
                } else if (movingChildren != null) {
                    editMovingChildren();
                } else if (excludeIds != null) {
                    excludeItems();
                }
                if (isForDailyNotes) excludeNonDailyNotes();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (childrenActive != null) {
                // Sorting happens before grouping, so the children within each room section keep
                // this comparator's order.
                Collections.sort(childrenActive.getChildList(), new ComparatorRoomThenChild());
            }

            if (childrenArchive != null) {
                Collections.sort(childrenArchive.getChildList(), new ComparatorRoomThenChild());
            }
            // Needs showRooms to have set roomList before this runs. The tree is then fully
            // expanded so every child shows at once.
            showData(createFlexibleList(roomList.getRoomList()));
            flexibleAdapter.expandAll();
        }
    }

    @Override
    public void showRooms(String data) {
        // Stores the rooms that createFlexibleList uses as the section skeleton for staff mode.
        roomList = gson.fromJson(data, RoomList.class);
        LogApp.debug("ChildSelect", "roomList " + roomList.getRoomList());

    }

    /**
     * After the adapter gets its new items, the header item is refreshed so it is redrawn along
     * with the new list.
     */
    private void showData(List<AbstractFlexibleItem<?>> items) {
        updateAdapter(items);
        ChildrenSelectHead childrenSelectHead = (ChildrenSelectHead) getListHeader();
        if (childrenSelectHead != null) {
            flexibleAdapter.updateItem(childrenSelectHead);
        }
    }

    private void excludeNonDailyNotes() {
        if (childrenActive != null && childrenActive.getChildList() != null) {
            // Ids are collected first and removed in a second pass, because removing from the list
            // inside the for-each loop would throw ConcurrentModificationException.
            List<Long> toRemove = new ArrayList<>();
            for (Child child : childrenActive.getChildList()) {
                if (!"1".equals(child.getDailynotes())) {
                    toRemove.add(Long.valueOf(child.getId()));
                }
            }

            if (!toRemove.isEmpty()) {
                for (Long aLong : toRemove) {
                    for (int j = 0; j < childrenActive.getChildList().size(); j++) {
                        // Each collected id removes only the first child with that id.
                        if (childrenActive.getChildList().get(j).getId() == aLong) {
                            childrenActive.getChildList().remove(j);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only active children are filtered here; archived children stay.
     */
    private void excludeItems() {
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < excludeIds.size(); j++) {
                    if (String.valueOf(childrenActive.getChildList().get(i).getId()).equals(excludeIds.get(j))) {
                        childrenActive.getChildList().remove(i);
                        // After a removal the scan restarts: i becomes -1 and the loop's i++
                        // brings it back to 0, so the child that moved into the removed slot is
                        // still checked.
                        i = -1;
                        break;
                    }
                }
            }
        }
    }

    private void editDepartedChildren() {
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < departedChildren.size(); j++) {
                    // Departed entries with a null chid never match. Ids are compared as numbers,
                    // so a chid of "42" removes the child with id 42.
                    if (departedChildren.get(j).getChid() != null && childrenActive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(j).getChid())) {
                        childrenActive.getChildList().remove(i);
                        // Stepping back one index means the child shifted into the removed
                        // position is checked on the next pass.
                        i--;
                        break;
                    }
                }
            }
        }
        // Unlike the id exclusion, departed children are removed from the archive list as well.
        if (childrenArchive != null && childrenArchive.getChildList() != null) {
            for (int i = 0; i < childrenArchive.getChildList().size(); i++) {
                for (int j = 0; j < departedChildren.size(); j++) {
                    if (departedChildren.get(j).getChid() != null && childrenArchive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(j).getChid())) {
                        childrenArchive.getChildList().remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Keeps only active children whose id appears in movingChildren, in the active list's order.
     * Clearing the archive sends createFlexibleList down its active-only branch.
     */
    private void editMovingChildren() {
        List<Child> childList = new ArrayList<>();
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int j = 0; j < movingChildren.size(); j++) {
                    if (childrenActive.getChildList().get(i).getId() == Integer.parseInt(movingChildren.get(j).getId())) {
                        childList.add(childrenActive.getChildList().get(i));
                        break;
                    }
                }
            }
        }
        childrenArchive = null;
        if (childrenActive != null) {
            childrenActive.setChild_list(childList);
        }
    }

    /**
     * Groups children under rooms in the order the room list gives. An empty or null room list
     * yields no items even if children were loaded, and a child whose room id matches no room is
     * left out.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<RoomItem> listRooms) {
        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();
        if (listRooms != null && listRooms.size() != 0) {
            LinkedHashMap<RoomItem, List<Child>> hashMapActiveChildren = new LinkedHashMap<>();
            LinkedHashMap<RoomItem, List<Child>> hashMapArchiveChildren = new LinkedHashMap<>();

            for (int i = 0; i < listRooms.size(); i++) {
                List<Child> childListActive = new ArrayList<>();
                List<Child> childListArchive = new ArrayList<>();
                hashMapActiveChildren.put(listRooms.get(i), childListActive);
                hashMapArchiveChildren.put(listRooms.get(i), childListArchive);
                if (childrenActive != null) {
                    for (int j = 0; j < childrenActive.getChildList().size(); j++) {
                        // Rooms are matched by comparing the room id as text with the child's room
                        // string, e.g. room 7 matches a child whose room is "7".
                        if (String.valueOf(listRooms.get(i).getId()).equals(childrenActive.getChildList().get(j).room)) {
                            childListActive.add(childrenActive.getChildList().get(j));
                        }
                    }
                }
                if (childrenArchive != null) {
                    for (int j = 0; j < childrenArchive.getChildList().size(); j++) {
                        if (String.valueOf(listRooms.get(i).getId()).equals(childrenArchive.getChildList().get(j).room)) {
                            childListArchive.add(childrenArchive.getChildList().get(j));
                        }
                    }
                }
            }
            LogApp.debug("ChildSelect", "hashMap " + hashMapActiveChildren.size());
            // The two-spoiler layout (active and archived) is used only when archived children are
            // allowed and an archive list exists. Otherwise room sections are added at the top
            // level.
            if (!isOnlyActive && childrenArchive != null) {
                ChildrenSpoilerCheckAllItem childrenSpoilerCheckAllItem1 = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem", getString(R.string.application_selectChild_checkbox_selectAll), this);
                // The select-all row is shown only in multi-select mode, and it is always placed
                // first.
                if (isMultiSelect) flexibleItems.add(childrenSpoilerCheckAllItem1);
                for (int i = 0; i < 2; i++) {
                    @DrawableRes int drawable;
                    String title;
                    if (i == 0) {
                        drawable = R.drawable.ic_children;
                        title = getString(R.string.children_allChildren_overview_spoiler_activeChildren);
                    } else {
                        drawable = R.drawable.j3_spoiler_archive_;
                        title = getString(R.string.children_allChildren_overview_spoiler_archivedChildren);
                    }

                    // Spoilers sit at expansion level 0, with their room sections nested beneath
                    // them. The index i keeps the two spoiler ids distinct.
                    BaseExpandableSpoilerItem spoilerItem = new BaseExpandableSpoilerItem("BaseExpandableSpoilerItem" + i, title, drawable, true);
                    spoilerItem.setExpansionLevel(0);
                    if (i == 0) {
                        setChildrenData(hashMapActiveChildren, spoilerItem, i);
                    } else {
                        setChildrenData(hashMapArchiveChildren, spoilerItem, i);
                    }
                    flexibleItems.add(spoilerItem);
                }
            } else {
                ChildrenSpoilerCheckAllItem childrenSpoilerCheckAllItem1 = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem" + 0, getString(R.string.application_selectChild_checkbox_selectAll), this);
                if (isMultiSelect) flexibleItems.add(childrenSpoilerCheckAllItem1);
                setChildrenDataActive(hashMapActiveChildren, flexibleItems, 0);
            }
        }
        return flexibleItems;
    }

    /**
     * Adds one section per room at the top level. Sections with no child items are dropped. Their
     * ids use a running counter that starts at i, e.g. "ExpandableRoomItemActive0",
     * "ExpandableRoomItemActive1".
     */
    private void setChildrenDataActive(HashMap<RoomItem, List<Child>> hashMapChildren, List<AbstractFlexibleItem<?>> flexibleItems, int i) {
        LogApp.debug("ChildSelect", "setChildrenDataActive ");
        for (Map.Entry<RoomItem, List<Child>> entry : hashMapChildren.entrySet()) {
            ExpandableRoomItem section = new SelectChildrenRoomItem("ExpandableRoomItemActive" + i, entry.getKey().getImage(),entry.getKey().getId(), isMultiSelect);
            section.setTitle(entry.getKey().getTitle());
            setChildrenItems(entry, i, section, 0);
            if (section.getSubItems() != null && section.getSubItems().size() > 0)
                flexibleItems.add(section);
            i++;
        }
    }

    /**
     * Fills one spoiler: a divider first, then a collapsed section for each room that has child
     * items. The spoiler index i is part of each section id, so the same room under the active and
     * the archive spoiler gets distinct ids, e.g. "ExpandableRoomItem2index0" and
     * "ExpandableRoomItem2index1".
     */
    private void setChildrenData(HashMap<RoomItem, List<Child>> hashMapChildren, BaseExpandableSpoilerItem spoilerItem, int i) {
        LogApp.debug("ChildSelect", "setChildrenData " + hashMapChildren.entrySet().size());
        ItemDummy mainDividerThin0 = new ItemDummy("MainItemDivider0" + i);
        spoilerItem.addSubItem(mainDividerThin0);
        int indexSection = 0;
        for (Map.Entry<RoomItem, List<Child>> entry : hashMapChildren.entrySet()) {
            ExpandableRoomItem section = new SelectChildrenRoomItem("ExpandableRoomItem" + indexSection + "index" + i, entry.getKey().getImage(), entry.getKey().getId(), isMultiSelect);
            section.setTitle(entry.getKey().getTitle());
            section.setExpanded(false);
            setChildrenItems(entry, indexSection, section, i);

            if (section.getSubItems() != null && section.getSubItems().size() > 0) {
                LogApp.debug("ChildSelectFix", "FIRST expandOverview " + section.getSubItems());
                spoilerItem.addSubItem(section);
            }
            indexSection++;
        }
    }

    /**
     * Creates one item per child in the room. A child starts selected when its id, as text, is in
     * the CHOSEN list. Item ids combine the child, section and spoiler indexes, e.g. k=3, i=2, j=1
     * gives "ChildrenSelectItem3index2indexMain1".
     */
    private void setChildrenItems(Map.Entry<RoomItem, List<Child>> entryChildren, int i, ExpandableRoomItem section, int j) {
        final int childrenCount = entryChildren.getValue().size();

        for (int k = 0; k < entryChildren.getValue().size(); k++) {
            boolean selected = false;
            if (childrenIdsChosen != null) {
                for (int l = 0; l < childrenIdsChosen.size(); l++) {
                    if (childrenIdsChosen.get(l).equals(String.valueOf(entryChildren.getValue().get(k).getId()))) {
                        selected = true;
                        break;
                    }
                }
            }
            ChildrenSelectItem child = new ChildrenSelectItem("ChildrenSelectItem" + k + "index" + i + "indexMain" + j, entryChildren.getValue().get(k), isMultiSelect, selected, this);
            child.setTitle(entryChildren.getValue().get(k).getFirst_name() + " " + entryChildren.getValue().get(k).getLast_name());
            // The item keeps a reference to its section as its header.
            child.setHeader(section);
            // With a Food or Progress exclusion, only children whose matching flag equals "1" are
            // added. A section left empty this way is then dropped by its caller.
            if (exclude != null && exclude == ChildSelectorView.ChildExcluded.Food) {
                if (entryChildren.getValue().get(k).getFood().equals("1")) {
                    section.addSubItem(child);
                }
            } else if (exclude != null && exclude == ChildSelectorView.ChildExcluded.Progress) {
                if (entryChildren.getValue().get(k).getProgress().equals("1")) {
                    section.addSubItem(child);
                }
            } else {
                LogApp.debug("ChildSelectFix", "addSubItem ");
                section.addSubItem(child);
            }
        }
        LogApp.debug("ChildSelectFix", "expandOverview " + section.getSubItems());
    }

    /**
     * Single-select path: the picked child goes back as the "child" extra and the screen closes at
     * once.
     */
    @Override
    public void onItemClick(Child child) {
        LogApp.debug("ChildSelect", "onItemClick " + child);
        Intent intent = new Intent();
        intent.putExtra("child", child);
        setResult(RESULT_OK, intent);
        // The Intent already set as the result is changed here to carry the action and the
        // caller's number, so both the result and the broadcast include them.
        intent.setAction(PARENT_CHILD_CHOSEN).putExtra(SELECTOR_NOTIFY_CHILD_NUMBER,getIntent().getStringExtra(SELECTOR_NOTIFY_CHILD_NUMBER));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    public void onItemClick(Child child, boolean isChecked) {

    }

    /**
     * Used by the select-all row. It checks or unchecks every room section in the current list and
     * each child item inside it, then redraws the whole list because many rows change.
     */
    @Override
    public void onAllItems(boolean isChecked) {

        LogApp.debug("ChildSelect", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        // Positions run up to the size of the current item list, and getItem reads each position
        // from the adapter.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getItem(i) instanceof ExpandableRoomItem) {
                ExpandableRoomItem expandableRoomItem = (ExpandableRoomItem) flexibleAdapter.getItem(i);
                expandableRoomItem.setSelected(isChecked);
                for (int j = 0; j < expandableRoomItem.getSubItems().size(); j++) {
                    if ((expandableRoomItem.getSubItems().get(j) instanceof ChildrenSelectItem)) {
                        ((ChildrenSelectItem) expandableRoomItem.getSubItems().get(j)).setSelected(isChecked);
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * Used by a room section's checkbox. Every section in the current list with this room id is
     * updated, which can include the same room under both the active and the archived spoiler.
     */
    @Override
    public void onSectionsItems(boolean isChecked, long roomId) {
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            IFlexible item = flexibleAdapter.getItem(i);
            if (item instanceof ExpandableRoomItem) {
                ExpandableRoomItem expandableRoomItem = (ExpandableRoomItem) item;
                if (expandableRoomItem.getRoomId()==(roomId)){
                    List<IFlexible> subItems = expandableRoomItem.getSubItems();
                    int count = subItems.size();
                    for (int j = 0; j < count; j++) {
                        if ((subItems.get(j) instanceof ChildrenSelectItem)) {
                            ChildrenSelectItem childrenSelectItem = (ChildrenSelectItem) subItems.get(j);
                            LogApp.debug("ChildSelect", "selectItem ");
                            childrenSelectItem.setSelected(isChecked);
                        }
                    }
                }
            }
        }
        // Redraws all rows so the changed child checkboxes show.
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * The footer button confirms the selection in the same way as the floating button.
     */
    @Override
    public void onFooterButtonClick() {
        onButtonClicked();
    }
}
