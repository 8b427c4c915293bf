/*
 * Shows a searchable, room-grouped list of children and reports the selection back to the caller,
 * both as an activity result and as a local broadcast. onCreate reads the mode flags and
 * preselection lists from the intent extras, then getData asks the presenter for either the
 * parent-mode list or, in staff mode, the child list plus the room list. Replies arrive through
 * the view callbacks showResult and showRooms. showResult filters the parsed children, groups them
 * by room and hands the built rows to the adapter through showData. In multi-select, children
 * start selected unless their id was passed under CHOSEN, and the confirm button returns the ids,
 * names and images of the children left unselected; onItemClick(Child) returns a single child and
 * closes the screen.
 */
package link.general.selectors.children;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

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
import link.general.SearchBinder;
import link.general.selectors.children.models.ChildrenSectionExpandableItem;
import link.general.selectors.children.models.ChildrenSelectHead;
import link.general.selectors.children.models.ChildrenSelectItem;
import link.general.selectors.children.models.ChildrenSpoilerCheckAllItem;
import link.general.selectors.children.models.ChildrenSpoilerCheckRoomItem;
import link.general.selectors.children.models.SelectChildrenRoomItem;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.adapter.ItemDummy;
import link.general.ui.interfaces.FooterButtonActionable;
import link.general.ui.view.ChildSelectorView;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.general.utils.ToastUtilsKt;
import link.parent_side.children.ChildViewItems;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the Moxy view for ChildrenSelectPresenter and as the click target for the header, the
 * child rows and the footer button; each returned selection leaves through both setResult and a
 * LocalBroadcastManager broadcast that carries the caller's ChildSelectorView_Number extra.
 */
public class ChildrenDeselectActivity extends BaseOverviewActivity implements ChildrenSelectView
        , SearchBinder, HeadClickable, ItemClickable, FooterButtonActionable {

    /**
     * SELECTED is read as an incoming list in onCreate and reused as the key for the outgoing id
     * list; SELECTED_NAMES and SELECTED_IMAGES hold lists parallel to it by index.
     */
    public static final String SELECTED = "selectedChildren";
    public static final String CHOSEN = "chosenChildren";
    public static final String EXTRAS_INFOCELL_TEXT = "infocellText";
    public static final String SELECTED_NAMES = "selectedChildrenNames";
    public static final String SELECTED_IMAGES = "selectedChildrenImages";
    /**
     * Broadcast action for a single tapped child, as opposed to notify_ChildSelectorView, which
     * the multi-select confirm uses.
     */
    public static String PARENT_CHILD_CHOSEN = "babys_parent_child_chosen";

    /**
     * Parent mode makes a single request and groups the reply by room title rather than by
     * roomList.
     */
    private boolean isParent;
    /**
     * When set, children whose daily-notes value is not the string "1" are dropped, in both parent
     * and staff modes.
     */
    private boolean isForDailyNotes;
    boolean isMultiSelect;
    boolean isItemChild;
    /**
     * Forces the flat, active-only layout even when archived children were returned.
     */
    boolean isOnlyActive;
    private String infocellText;


    Gson gson = new GsonBuilder().create();
    private List<String> childrenIds;
    /**
     * Ids whose rows start unselected; when this is null or empty the select-all box starts
     * checked instead.
     */
    private List<String> childrenIdsChosen;
    /**
     * Parsed from result_active and result_archive; the filter methods edit these lists in place
     * before createFlexibleList reads them, and either one may stay null.
     */
    private Children childrenActive, childrenArchive;


    /**
     * Filled by showRooms; staff-mode showResult reads it to decide which rooms exist and in what
     * order, so it has to be set before that result is handled.
     */
    public RoomList roomList;
    /**
     * One-count latch handed to both staff-mode presenter requests; getData creates a fresh one on
     * each call.
     */
    CountDownLatch downLatch;

    @InjectPresenter
    ChildrenSelectPresenter presenter;
    /**
     * Set from EXTRAS_CHILDREN; when present, these children are removed from both the active and
     * the archived lists.
     */
    private List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren = null;
    /**
     * Set from EXTRAS_MOVING_CHILD; when present and no departed list was given, the active list
     * is narrowed to these children.
     */
    private List<MovingChildrenNewItems.MovingChildrenNewItem> movingChildren = null;

    public static final String EXCLUDE_IDS = "excludeIds";
    /**
     * String ids removed from the active list, applied only when neither a departed list nor a
     * moving list was passed.
     */
    private List<String> excludeIds;
    private ChildSelectorView.ChildExcluded exclude;
    public static final String EXTRAS_CHILDREN = "children";
    public static final String EXTRAS_MOVING_CHILD = "movingChild";
    boolean archiveSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the base setup already finished the activity, nothing else is read or requested.
        if (isFinishing()) return;

        setTextToActionBar(getString(R.string.application_selectChild_toolbar));
        Bundle extras = getIntent().getExtras();
        // Missing flags default to false, so with no extras the screen is in single-select staff
        // mode with no info text.
        if (extras != null) {
            isParent = extras.getBoolean("isParent", false);
            isForDailyNotes = extras.getBoolean("isForDailyNotes", false);
            isMultiSelect = extras.getBoolean("isMultiSelect", false);
            isItemChild = extras.getBoolean("itemChild", false);
            isOnlyActive = extras.getBoolean("isOnlyActive", false);
            infocellText = extras.getString(EXTRAS_INFOCELL_TEXT);
        }
        // init runs after the flags and info text are read, so the header reflects them.
        init();
        // Without extras only the header and the empty adapter exist, and no data is requested.
        if (extras != null) {
            if (getFab() != null) {
                getFab().setImageResource(R.drawable.ic_check);
            }
            manageFloatingButton();

            // Single-select gets its own title; multi-select keeps the title already set above.
            setTextToActionBar(getString(!isMultiSelect ? R.string.application_selector_selectChild
                    : R.string.application_selectChild_toolbar));

            childrenIds = extras.getStringArrayList(SELECTED);
            childrenIdsChosen = extras.getStringArrayList(CHOSEN);
            excludeIds = extras.getStringArrayList(EXCLUDE_IDS);
            exclude = (ChildSelectorView.ChildExcluded) extras.getSerializable("exclude");

            // The containsKey guards let a caller omit the departed or moving list; the field then
            // stays null and showResult skips that filter.
            if (extras.containsKey(EXTRAS_CHILDREN)) {
                departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) extras.getSerializable(EXTRAS_CHILDREN);
            }
            if (extras.containsKey(EXTRAS_MOVING_CHILD)) {
                movingChildren = (List<MovingChildrenNewItems.MovingChildrenNewItem>) extras.getSerializable(EXTRAS_MOVING_CHILD);
            }
            // Any exception thrown while starting the requests is shown as a toast; concatenating
            // with "" turns a null message into the text "null".
            try {
                getData();
            } catch (Exception ex) {
                ToastUtilsKt.showErrorToast(this, "" + ex.getMessage());
            }
        }
    }

    @Override
    public boolean isFloatingButtonVisible() {
        // The check button appears only in multi-select, where a selection needs an explicit
        // confirm.
        return isMultiSelect ? true : false;
    }

    @Override
    public boolean isSearchEnabled() {
        return true;
    }

    /**
     * Builds the header from the current flag values and then the adapter; onCreate calls it
     * before any rows exist.
     */
    public void init() {
        ChildrenSelectHead listHeader = new ChildrenSelectHead(this, this, isParent, isMultiSelect, infocellText);
        setListHeader(listHeader);
        initAdapter();
    }

    /**
     * Parent mode makes one request; staff mode makes two that share one latch, and their replies
     * come back through showResult and showRooms.
     */
    private void getData() {
        if (isParent) {
            presenter.getParentList(NetworkUtils.getAsyncHttp(this));
        } else {
            downLatch = new CountDownLatch(1);
            presenter.getList(NetworkUtils.getAsyncHttp(this), downLatch);
            presenter.getRooms(NetworkUtils.getAsyncHttp(this), downLatch);
        }
    }


    @Override
    public void onButtonClicked() {
        // Only multi-select builds a result; both modes then leave through onBackPressed.
        if (isMultiSelect) {
            showProgressDialog();

            List<String> strings = new ArrayList<>();
            List<String> selectedNames = new ArrayList<>();
            List<String> strings_images = new ArrayList<>();

            // Rooms at top level and rooms nested under a section header are scanned, along with
            // their direct ChildrenSelectItem sub-items.
            List<? extends IFlexible> mItems = getRoomItems();
            int count = mItems.size();
            for (int i = 0; i < count; i++) {
                IFlexible item = mItems.get(i);
                if (item instanceof ExpandableRoomItem) {
                    ExpandableRoomItem expandableItem = (ExpandableRoomItem) item;
                    int subItems = expandableItem.getSubItems().size();
                    LogApp.debug("ChildSelect2", expandableItem.getTitle() + " room items " + expandableItem.getSubItems().size());
                    for (int index = 0; index < subItems; index++) {
                        if (expandableItem.getSubItems().get(index) instanceof ChildrenSelectItem) {
                            ChildrenSelectItem subItem = (ChildrenSelectItem) expandableItem.getSubItems().get(index);
                            // A row counts toward the result when it is not selected. For example,
                            // if chosen ids 3 and 7 are passed in and the user touches nothing,
                            // those two rows start unselected, so ids 3 and 7 are what comes back.
                            if (!subItem.isSelected()) {
                                strings.add(String.valueOf(subItem.getChild().getId()));
                                // Names are the first and last name joined by a space, kept in the
                                // same order as the ids.
                                selectedNames.add(subItem.getChild().getFirst_name() + " " + subItem.getChild().getLast_name());
                                // String.valueOf turns a null image into the text "null", so the
                                // three lists keep the same length.
                                strings_images.add(String.valueOf(subItem.getChild().getImage()));
                            }
                        }
                    }

                }
            }

            LogApp.debug("ChildSelect2", "stringsSIZE " + strings.size());
            Intent intent = new Intent();
            intent.putStringArrayListExtra(SELECTED, (ArrayList<String>) strings);
            intent.putStringArrayListExtra(SELECTED_NAMES, (ArrayList<String>) selectedNames);
            intent.putStringArrayListExtra(SELECTED_IMAGES, (ArrayList<String>) strings_images);
            // The same intent serves as both the broadcast and the activity result, and the
            // caller's ChildSelectorView_Number is copied onto it unchanged.
            intent.setAction("notify_ChildSelectorView")
                    .putExtra("ChildSelectorView_Number",
                            getIntent().getStringExtra("ChildSelectorView_Number"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            setResult(Activity.RESULT_OK, intent);


            // The dialog is shown and dismissed within the same synchronous pass.
            disProgressDialog();

        }
        // Also reached in single-select, where the button only closes the screen without setting a
        // result.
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
            public void afterTextChanged(Editable newText) {
                // hasNewSearchText skips refiltering when the text has not changed.
                if (flexibleAdapter.hasNewSearchText(newText.toString())) {
                    flexibleAdapter.setSearchText(newText.toString());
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

    @Override
    public void showError(String error) {
        // Blank messages are not shown, but the list is always replaced with an empty one, so no
        // stale rows remain after a failure.
        if (!TextUtils.isEmpty(error)) {
            super.showError(error);
        }
        showData(Collections.<AbstractFlexibleItem<?>>emptyList());
    }

    @Override
    public void showResult(String result) {
        // Parent mode builds rows straight from the reply, grouped by room title, and does not use
        // roomList.
        if (isParent) {
            JSONObject jsonObject = null;
            try {
                JSONObject response = new JSONObject(result);
                // Parent replies wrap the child array in a data object; a parse failure goes to
                // showError and leaves jsonObject null, so nothing else is built.
                jsonObject = response.getJSONObject("data");
            } catch (Exception ignore) {
                showError(ignore.getMessage());
            }
            if (jsonObject != null) {
                ChildViewItems childViewItems = gson.fromJson(jsonObject.toString(), ChildViewItems.class);
                if (childViewItems != null && childViewItems.result != null) {
                    List<Child> children = new ArrayList<>();
                    List<AbstractFlexibleItem<?>> itemList = new ArrayList<>();

                    // The TreeMap is keyed by room title, so rooms appear in title order, while
                    // children keep reply order inside each room.
                    TreeMap<String, List<Child>> listMap = new TreeMap<>();

                    for (ChildViewItems.ParentChild pChild : childViewItems.result) {
                        // Only children whose dailynotes value equals the string "1" pass in
                        // daily-notes mode.
                        if (isForDailyNotes) {
                            if (!"1".equals(pChild.getDailynotes())) continue;
                        }

                        Child child = new Child();
                        child.setFirst_name(pChild.getFirst_name());
                        child.setLast_name(pChild.getLast_name());
                        child.setId(pChild.getId());
                        child.setImage(pChild.getImage());
                        child.setBirth(pChild.getBirth());
                        child.room_title = pChild.room_title;
                        child.room = pChild.getRoom();
                        child.setRoomImage(pChild.getRoomImage());
                        children.add(child);

                        if (listMap.containsKey(child.room_title)) {
                            listMap.get(child.room_title).add(child);
                        } else {
                            List<Child> items = new ArrayList<>();
                            items.add(child);
                            listMap.put(child.room_title, items);
                        }
                    }

                    LogApp.debug("ChildSelect", "children " + children.size());
                    LogApp.debug("ChildSelect", "listMap " + listMap);

                    for (Map.Entry<String, List<Child>> entry : listMap.entrySet()) {

                        // The room image and numeric id come from the first child of the group;
                        // Long.valueOf throws if that room value is not numeric.
                        SelectChildrenRoomItem roomItem = new SelectChildrenRoomItem("ExpandableRoomItemActive" + entry.getKey()
                                , entry.getValue().get(0).getRoomImage(), Long.valueOf(entry.getValue().get(0).room), isMultiSelect);
                        roomItem.setTitle(entry.getValue().get(0).room_title);

                        for (int index = 0; index < entry.getValue().size(); index++) {
                            // Rows start unselected here (the false argument), and ids are built
                            // as title/index, so the first child under a room titled Toddlers gets
                            // ChildrenSelectItemToddlers/0.
                            ChildrenSelectItem subItem = new ChildrenSelectItem("ChildrenSelectItem" + entry.getKey() + "/" + index,
                                    entry.getValue().get(index), isMultiSelect, false, this);
                            subItem.setTitle(entry.getValue().get(index).getFirst_name() + " " + entry.getValue().get(index).getLast_name());
                            roomItem.addSubItem(subItem);
                        }

                        itemList.add(roomItem);
                    }

                    showData(itemList);

                }
            }
        } else {
            try {

                JSONObject jsonObject = new JSONObject(result);
                JSONObject activeJson = null;
                JSONObject archiveJson = null;

                // Either key may be missing or null; the matching Children field then keeps
                // whatever it already held.
                if (!jsonObject.isNull("result_active")) {
                    activeJson = jsonObject.getJSONObject("result_active");
                }
                if (!jsonObject.isNull("result_archive")) {
                    archiveJson = jsonObject.getJSONObject("result_archive");
                }
                if (activeJson != null) {
                    childrenActive = gson.fromJson(activeJson.toString(), Children.class);
                }
                if (archiveJson != null) {
                    childrenArchive = gson.fromJson(archiveJson.toString(), Children.class);
                }
                // At most one of the departed, moving or exclude filters runs, in that order of
                // priority, and the daily-notes filter then runs on top of it.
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
                // On a malformed reply the error empties the list and the method returns before
                // sorting or touching roomList.
                showError(e.getMessage());
                return;
            }

            // Sorting uses ComparatorRoomThenChild, and createFlexibleList keeps this order inside
            // each room.
            if (childrenActive != null)
                Collections.sort(childrenActive.getChildList(), new ComparatorRoomThenChild());
            if (childrenArchive != null)
                Collections.sort(childrenArchive.getChildList(), new ComparatorRoomThenChild());
            // Rooms and their order come from roomList, not from the children, so a child whose
            // room is not in that list gets no row.
            showData(createFlexibleList(roomList.getRoomList()));
        }

    }

    @Override
    public void showRooms(String result) {
        // Stores the rooms for the next staff-mode showResult; no rows are rebuilt here.
        roomList = gson.fromJson(result, RoomList.class);
        LogApp.debug("ChildSelect", "roomList " + roomList.getRoomList());
    }

    /**
     * Refreshing the header item after the rows are replaced makes it rebind against the new data.
     */
    private void showData(List<AbstractFlexibleItem<?>> itemList) {
        updateAdapter(itemList);
        ChildrenSelectHead listHeader = (ChildrenSelectHead) getListHeader();
        if (listHeader != null) {
            flexibleAdapter.updateItem(listHeader);
        }
    }

    /**
     * Ids are collected first and removed afterwards, so the scan does not skip elements while the
     * list shrinks; each id removes only its first match.
     */
    private void excludeNonDailyNotes() {
        List<Long> excluded = new ArrayList<>();
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (Child child : childrenActive.getChildList()) {
                if (!"1".equals(child.getDailynotes())) {
                    excluded.add(child.getId());
                }
            }
            if (!excluded.isEmpty()) {
                for (Long id : excluded) {
                    for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                        if (childrenActive.getChildList().get(i).getId() == id) {
                            childrenActive.getChildList().remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes every active child whose id is in excludeIds; archived children are left as they
     * are.
     */
    private void excludeItems() {


        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int a = 0; a < excludeIds.size(); a++) {
                    // Ids are compared as strings because excludeIds holds text.
                    if (String.valueOf(childrenActive.getChildList().get(i).getId()).equals(excludeIds.get(a))) {
                        childrenActive.getChildList().remove(i);
                        // restart the scan from the beginning after a removal
                        i = -1;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes each departed child from both lists by numeric id; entries without a chid are
     * skipped, and a chid has to parse as an int.
     */
    private void editDepartedChildren() {
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int a = 0; a < departedChildren.size(); a++) {
                    if (departedChildren.get(a).getChid() != null) {
                        if (childrenActive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(a).getChid())) {
                            childrenActive.getChildList().remove(i);
                            // Stepping back one makes the loop recheck index i, where the next
                            // child has shifted. For example, removing index 2 from [a,b,c,d]
                            // leaves d at index 2, and d is checked next.
                            i--;
                            break;
                        }
                    }
                }
            }
        }
        if (childrenArchive != null && childrenArchive.getChildList() != null) {
            for (int i = 0; i < childrenArchive.getChildList().size(); i++) {
                for (int a = 0; a < departedChildren.size(); a++) {
                    if (departedChildren.get(a).getChid() != null) {
                        if (childrenArchive.getChildList().get(i).getId() == Integer.parseInt(departedChildren.get(a).getChid())) {
                            childrenArchive.getChildList().remove(i);
                            i--;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropping the archive also makes createFlexibleList take its flat active-only branch, because
     * that branch is chosen whenever childrenArchive is null.
     */
    private void editMovingChildren() {
        List<Child> childList = new ArrayList<>();
        if (childrenActive != null && childrenActive.getChildList() != null) {
            for (int i = 0; i < childrenActive.getChildList().size(); i++) {
                for (int a = 0; a < movingChildren.size(); a++) {
                    // The kept order follows the active list, not movingChildren, and a moving
                    // child missing from the active list is not included.
                    if (childrenActive.getChildList().get(i).getId() == Integer.parseInt(movingChildren.get(a).getId())) {
                        childList.add(childrenActive.getChildList().get(i));
                        break;
                    }
                }
            }
        }
        childrenArchive = null;
        // keep only the moving children in the active list; the archive is dropped
        if (childrenActive != null) childrenActive.setChild_list(childList);
    }

    /**
     * Returns an empty list when there are no rooms, so staff mode shows nothing even if children
     * were parsed.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(final List<RoomItem> roomItemList) {
        List<AbstractFlexibleItem<?>> categorizedItemList = new ArrayList<>();

        if ((roomItemList == null) || (roomItemList.size() == 0))
            return categorizedItemList;

        // LinkedHashMap keeps rooms in roomList order. Every room gets an entry, even an empty
        // one, and the row builders later drop rooms with no children.
        LinkedHashMap<RoomItem, List<Child>> hashMapActiveChildren = new LinkedHashMap<>();
        LinkedHashMap<RoomItem, List<Child>> hashMapArchiveChildren = new LinkedHashMap<>();

        // Group active and archived children by room
        for (int i = 0; i < roomItemList.size(); i++) {
            List<Child> activeChildren = new ArrayList<>();
            List<Child> archiveChildren = new ArrayList<>();
            hashMapActiveChildren.put(roomItemList.get(i), activeChildren);
            hashMapArchiveChildren.put(roomItemList.get(i), archiveChildren);
            if (childrenActive != null)
                for (int index = 0; index < childrenActive.getChildList().size(); index++) {
                    // Room ids are compared as text with the child's room field, so room id 12
                    // matches room "12".
                    if (String.valueOf(roomItemList.get(i).getId()).equals(childrenActive.getChildList().get(index).room)) {
                        activeChildren.add(childrenActive.getChildList().get(index));
                    }
                }
            if (childrenArchive != null)
                for (int index = 0; index < childrenArchive.getChildList().size(); index++) {
                    if (String.valueOf(roomItemList.get(i).getId()).equals(childrenArchive.getChildList().get(index).room)) {
                        archiveChildren.add(childrenArchive.getChildList().get(index));
                    }
                }
        }

        LogApp.debug("ChildSelect", "hashMap " + hashMapActiveChildren.size());

        // The select-all box starts checked only when no chosen ids were passed, which is also the
        // case where every child row starts selected.
        boolean check = (childrenIdsChosen != null) && !childrenIdsChosen.isEmpty() ? false : true;

        // The two-section layout is used only when archived children exist and the caller did not
        // ask for active children only.
        if ((!isOnlyActive)
                && (childrenArchive != null)) {
            ChildrenSpoilerCheckAllItem checkItem = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem",
                    getString(R.string.application_selectChild_checkbox_selectAll),
                    this, check);
            // The select-all row is built in both modes but added only in multi-select.
            if (isMultiSelect) categorizedItemList.add(checkItem);

            // Section 0 (type 1) holds the active rooms and section 1 (type 2) holds the archived
            // rooms.
            for (int i = 0; i < 2; i++) {
                ChildrenSectionExpandableItem header = new ChildrenSectionExpandableItem("ChildrenSectionExpandableItem" + i);
                header.setTitle("ChildrenSectionExpandableItem" + i);
                header.setType(i + 1);

                if (i == 0) {
                    setChildrenData(hashMapActiveChildren, header, i);

                } else {
                    setChildrenData(hashMapArchiveChildren, header, i);
                }
                categorizedItemList.add(header);
            }
        } else {
            ChildrenSpoilerCheckAllItem checkItem = new ChildrenSpoilerCheckAllItem("ChildrenSpoilerCheckAllItem" + 0,
                    getString(R.string.application_selectChild_checkbox_selectAll),
                    this, check);
            if (isMultiSelect) categorizedItemList.add(checkItem);
            // In the flat layout, rooms are top-level rows whose ids count up from 0 in roomList
            // order.
            setChildrenDataActive(hashMapActiveChildren, categorizedItemList, 0);
        }

        return categorizedItemList;
    }

    /**
     * Adds one top-level SelectChildrenRoomItem for each room that ends up with at least one child
     * row.
     */
    private void setChildrenDataActive(HashMap<RoomItem, List<Child>> hashMap, List<AbstractFlexibleItem<?>> categorizedItemList, int index) {
        LogApp.debug("ChildSelect", "setChildrenDataActive ");
        int countIndex = index;
        for (Map.Entry<RoomItem, List<Child>> entry : hashMap.entrySet()) {
            ExpandableRoomItem roomItem = new SelectChildrenRoomItem("ExpandableRoomItemActive" + countIndex, entry.getKey().getImage(),
                    entry.getKey().getId(), isMultiSelect);
            roomItem.setTitle(entry.getKey().getTitle());
            setChildrenItems(entry, countIndex, roomItem, 0);
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                categorizedItemList.add(roomItem);
            }
            countIndex++;
        }
    }

    /**
     * Fills one section header with a filtered dummy divider first, then a nested
     * ExpandableRoomItem at expansion level 1 for each room that has children.
     */
    private void setChildrenData(HashMap<RoomItem, List<Child>> hashMap, ChildrenSectionExpandableItem header, int index) {
        LogApp.debug("ChildSelect", "setChildrenData " + hashMap.entrySet().size());

        int countronchik = 0;
        int itemDividerIDCount = 0;

        // With itemDividerIDCount fixed at 0, the divider id is MainItemDivider0 followed by the
        // section index, so the archive section gets MainItemDivider01.
        ItemDummy item_divider = new ItemDummy("MainItemDivider" + itemDividerIDCount + index);
        item_divider.filtered = true;
        header.addSubItem(item_divider);
        for (Map.Entry<RoomItem, List<Child>> entry : hashMap.entrySet()) {
            // Room ids embed the section index, such as ExpandableRoomItem3index1, so the same
            // room in the active and archived sections gets distinct ids.
            ExpandableRoomItem roomItem = new ExpandableRoomItem("ExpandableRoomItem" + countronchik + "index" + index,
                    entry.getKey().getImage(), entry.getKey().getId());
            roomItem.setExpansionLevel(1);
            roomItem.setTitle(entry.getKey().getTitle());
            setChildrenItems(entry, countronchik, roomItem, index);
            if (roomItem.getSubItems() != null && roomItem.getSubItems().size() > 0) {
                LogApp.debug("ChildSelectFix", "FIRST expandOverview " + roomItem.getSubItems());
                header.addSubItem(roomItem);
            }
            countronchik++;

        }

    }

    /**
     * Adds one ChildrenSelectItem per child to the room and links each row back to that room as
     * its header.
     */
    private void setChildrenItems(Map.Entry<RoomItem, List<Child>> entry, int countronchik, ExpandableRoomItem roomItem, int index) {
        List<Child> childrenItems = entry.getValue();
        int childQuantity = childrenItems.size();
        if (childQuantity > 0) {

            //add childrenItems
            for (int pos = 0; pos < childQuantity; pos++) {
                Child child = childrenItems.get(pos);
                String name = child.getFirst_name() + " " + child.getLast_name();
                String idChild = String.valueOf(child.getId());

                // A child starts selected unless its id is in childrenIdsChosen; with no chosen
                // list, every child starts selected.
                boolean select = childrenIdsChosen == null || !childrenIdsChosen.contains(idChild);

                ChildrenSelectItem childrenItem = new ChildrenSelectItem("ChildrenSelectItem" + pos + "index" + index + "indexMain" + countronchik,
                        child, isMultiSelect, select, this);
                childrenItem.setTitle(name);
                childrenItem.setHeader(roomItem);
                // The room's flag is overwritten for each child, so it ends up matching the last
                // child. For example, children 1 and 2 with only 2 chosen leave the room
                // unselected.
                roomItem.setSelected(select);
                LogApp.debug("ChildSelectFix", "addSubItem ");
                roomItem.addSubItem(childrenItem);

            }
        }

        LogApp.debug("ChildSelectFix", "expandOverview " + roomItem.getSubItems());
    }

    /**
     * Returns one child: the Child goes into the intent under "child", the intent is set as the
     * result and sent as a PARENT_CHILD_CHOSEN broadcast, and then the screen closes.
     */
    @Override
    public void onItemClick(Child child) {
        LogApp.debug("ChildSelect", "onItemClick " + child);
        Intent intent = new Intent();
        intent.putExtra("child", child);
        setResult(Activity.RESULT_OK, intent);
        intent.setAction(PARENT_CHILD_CHOSEN)
                .putExtra("ChildSelectorView_Number",
                        getIntent().getStringExtra("ChildSelectorView_Number"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Ignored in multi-select. In single-select it clears the select-all flag and the room-check
     * flag for the tapped child's room.
     */
    @Override
    public void onItemClick(Child child, boolean isMultiSelect) {
        if (isMultiSelect) return;
        int count = flexibleAdapter.getCurrentItems().size();
        for (int i = 0; i < count; i++) {
            IFlexible item = flexibleAdapter.getItem(i);

            if (item != null) {
                if (item instanceof ChildrenSpoilerCheckAllItem) {
                    ((ChildrenSpoilerCheckAllItem) item).setSelected(false);
                } else if (item instanceof ChildrenSpoilerCheckRoomItem) {
                    ChildrenSpoilerCheckRoomItem roomItem = (ChildrenSpoilerCheckRoomItem) item;
                    // child.getRoom() has to parse as a long here.
                    if (roomItem.roomId == Long.parseLong(child.getRoom())) {
                        roomItem.setSelected(false);
                    }
                }
            }

        }
        flexibleAdapter.notifyDataSetChanged();
    }


    /**
     * Sets the flag on every collected room and its rows, then redraws the whole list at once.
     */
    @Override
    public void onAllItems(boolean select) {
        LogApp.debug("ChildSelect", "getCurrentItems " + flexibleAdapter.getCurrentItems().size());
        List<ExpandableRoomItem> rooms = getRoomItems();
        int count = rooms.size();
        for (int i = 0; i < count; i++) {
            // Rooms at top level and inside section headers are walked. Each room's flag is
            // set, along with its child rows and room-check rows.
            if (rooms.get(i) instanceof ExpandableRoomItem) {

                ExpandableRoomItem roomItem = rooms.get(i);
                if (roomItem != null) {
                    roomItem.setSelected(select);
                    int subItems = roomItem.getSubItems().size();
                    for (int index = 0; index < subItems; index++) {
                        IFlexible subItem = roomItem.getSubItems().get(index);
                        if (subItem instanceof ChildrenSelectItem) {
                            ((ChildrenSelectItem) subItem).setSelected(select);
                        } else if (subItem instanceof ChildrenSpoilerCheckRoomItem) {
                            ((ChildrenSpoilerCheckRoomItem) subItem).setSelected(select);
                        }
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * Applies select to the child rows of every room whose id matches roomId, visiting only rooms
     * found among the adapter's current items.
     */
    @Override
    public void onSectionsItems(boolean select, long roomId) {

        int count = flexibleAdapter.getCurrentItems().size();
        for (int i = 0; i < count; i++) {
            IFlexible item = flexibleAdapter.getItem(i);
            if (item instanceof ExpandableRoomItem) {
                ExpandableRoomItem roomItem = (ExpandableRoomItem) item;
                if (roomItem.getRoomId() == roomId) {
                    List<IFlexible> roomChildren = roomItem.getSubItems();
                    int subItems = roomChildren.size();
                    for (int index = 0; index < subItems; index++) {
                        if (roomChildren.get(index) instanceof ChildrenSelectItem) {
                            ChildrenSelectItem subItem = (ChildrenSelectItem) roomChildren.get(index);
                            LogApp.debug("ChildSelect", "selectItem ");
                            subItem.setSelected(select);
                        }
                    }
                }
            }
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    /**
     * The footer button shares the confirm path with the floating button.
     */
    @Override
    public void onFooterButtonClick() {
        onButtonClicked();
    }

    /**
     * Collects room rows from the adapter's current items, looking one level into section headers;
     * contains() skips a room reached twice, for example once as a shown row and once through its
     * header.
     */
    private List<ExpandableRoomItem> getRoomItems() {
        List<ExpandableRoomItem> rooms = new ArrayList<>();
        for (IFlexible item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof ChildrenSectionExpandableItem) {
                for (Object sub : ((ChildrenSectionExpandableItem) item).getSubItems()) {
                    if (sub instanceof ExpandableRoomItem && !rooms.contains(sub)) {
                        rooms.add((ExpandableRoomItem) sub);
                    }
                }
            } else if (item instanceof ExpandableRoomItem && !rooms.contains(item)) {
                rooms.add((ExpandableRoomItem) item);
            }
        }
        return rooms;
    }
}
