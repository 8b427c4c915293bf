/*
 * Shows children in collapsible sections: deleted, active and archived, with active and archived
 * children grouped by room. Each card action goes to the presenter, either straight away or after
 * a confirm dialog. Loading is a chain: makeRequestToChildren asks for profiles, the profile
 * callback asks for rooms, and the rooms callback asks for children. Each of these steps moves on
 * whether it succeeds or fails, so onGotChildren builds the list from whatever rooms and profiles
 * are stored by then. A successful add, edit, move, remove or restore, or a retry from the network
 * alert, starts the whole chain again.
 */
package link.admin_side.children.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.flexibleadapter.items.IFlexible;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.ChildrenViewActivity;
import link.admin_side.children.data.Child;
import link.admin_side.children.data.ComparatorRoomThenChild;
import link.admin_side.children.data.ListParentFields;
import link.admin_side.children.overview.data.ChildrenOverviewResponse;
import link.admin_side.children.overview.models.ChildrenOverviewHead;
import link.admin_side.children.overview.models.ChildrenOverviewItem;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.rooms.data.RoomItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.BaseExpandableSpoilerItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

/**
 * Acts as the presenter's view and as the listener for card swipe buttons and bottom-sheet
 * choices; it passes itself as that listener to every item it builds.
 */
public class ChildrenOverviewFragment extends BaseOverviewFragment
    implements ChildrenOverviewView, SwipeCardButtonsListener<Child>, DialogItemClickListener<Child> {

  /**
   * Extra key under which the room list is handed to the add/edit screen.
   */
  public static final String EXTRAS_KEY_ROOM_LIST = "roomList";
  /**
   * Filled and sorted by showRoomsSuccess; children are bucketed into rooms by this list. If it is
   * empty, the active and archived sections can still appear, but they hold no room groups.
   */
  private ArrayList<RoomItem> rooms = new ArrayList<>();
  /**
   * These three lists are replaced by the lists that onGotChildren receives, not copied into.
   */
  private List<Child> childrenActive = new ArrayList<>();
  private List<Child> childrenArchive = new ArrayList<>();
  private List<Child> childrenDeleted = new ArrayList<>();
  /**
   * Passed along to the view and add/edit screens as "profileList".
   */
  private ArrayList<Profile> profiles = new ArrayList<>();
  @InjectPresenter ChildrenOverviewPresenter presenter;

  @Override public int getToolbarTitleRes() {
    return R.string.children_allChildren_overview_toolbar;
  }

  @Override public boolean isFloatingButtonVisible() {
    return true;
  }

  /**
   * The first load starts the profiles, rooms, children chain.
   */
  @Override public void initData() {
    makeRequestToChildren();
  }

  @Override public BaseFlexibleHeader getHeader() {
    return new ChildrenOverviewHead(this);
  }

  @Override public void initAdapter() {
    super.initAdapter();
    // Keeps the adapter from scrolling when groups expand, including the expandAll that runs after
    // every reload.
    flexibleAdapter.setAutoScrollOnExpand(false);
  }

  private void makeRequestToChildren() {
    // Children are never fetched directly; they are requested only once the profile and room steps
    // have run.
    presenter.getProfiles();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only confirmed results reload the list; a cancelled add or edit changes nothing.
    if (resultCode == Activity.RESULT_OK) {

      // 120: child added or copied, 121: child edited
      if (requestCode == 120) {
        ToastUtilsKt.showSuccess(getActivity(), getString(R.string.application_alert_added));
      } else if (requestCode == 121) {
        ToastUtilsKt.showSuccessSave(getActivity());
      }

      // Reloads after both add/copy and edit, so the new or changed child shows up in its room.
      makeRequestToChildren();
    }
  }

  @Override
  public void onGotChildren(List<Child> childrenActive, List<Child> childrenArchive,
      List<Child> childrenDeleted) {
    // The old lists are emptied first, so a section whose new list is null shows as empty rather
    // than keeping stale children.
    this.childrenActive.clear();
    this.childrenArchive.clear();
    this.childrenDeleted.clear();
    ComparatorRoomThenChild comparator = new ComparatorRoomThenChild();
    if (childrenActive != null) {
      this.childrenActive = childrenActive;
      // Sorts in place with the room-then-child comparator. That order carries into each room
      // bucket, because createFlexibleList scans the lists in order.
      Collections.sort(childrenActive, comparator);
    }
    if (childrenArchive != null) {
      this.childrenArchive = childrenArchive;
      Collections.sort(childrenArchive, comparator);
    }
    if (childrenDeleted != null) {
      this.childrenDeleted = childrenDeleted;
      Collections.sort(childrenDeleted, comparator);
    }
    // Uses the rooms stored by the chain; these are empty if the rooms request failed.
    showData(this.childrenActive, this.childrenArchive, this.childrenDeleted, rooms);
  }

  @Override public void moveChildSuccess() {
    makeRequestToChildren();
  }

  private void showData(List<Child> childrenActive, List<Child> childrenArchived,
      List<Child> deletedChildren, List<RoomItem> roomItems) {
    updateAdapter(
        createFlexibleList(childrenActive, childrenArchived, deletedChildren, roomItems));
    // Expands according to level 2, the expansion level that setChildrenData gives to room groups.
    flexibleAdapter.expandAll(2);
  }

  @Override public void onAlertDialogBtnPositiveClick(AlertType alertType) {
    super.onAlertDialogBtnPositiveClick(alertType);
    // Only the network-connection alert triggers a full reload.
    if (alertType == AlertType.NETWORK_CONNECTION) {
      makeRequestToChildren();
    }
  }

  /**
   * Top-level order is the deleted section (if any), then active, then archived. Active and
   * archived children are matched to rooms by comparing String.valueOf(room id) with the child's
   * room string. For example, room id 7 matches a child whose room is "7". A child whose room
   * matches no room in the list is left out.
   */
  private List<AbstractFlexibleItem<?>> createFlexibleList(List<Child> activeChildren,
      List<Child> archivedChildren, List<Child> childrenDeleted, List<RoomItem> rooms) {
    List<AbstractFlexibleItem<?>> subItems = new ArrayList<>();
    // LinkedHashMap keeps the sorted room order when the groups are built.
    LinkedHashMap<RoomItem, List<Child>> mapActiveChildren = new LinkedHashMap<>();
    LinkedHashMap<RoomItem, List<Child>> mapArchivedChildren = new LinkedHashMap<>();

    for (int j = 0; j < rooms.size(); j++) {
      ArrayList<Child> childrenActiveInRoom = new ArrayList<>();
      ArrayList<Child> childrenArchivedInRoom = new ArrayList<>();
      // Every room gets an entry, even when it has no children; setChildrenData skips the empty
      // ones.
      mapActiveChildren.put(rooms.get(j), childrenActiveInRoom);
      mapArchivedChildren.put(rooms.get(j), childrenArchivedInRoom);

      if (activeChildren != null && !activeChildren.isEmpty()) {
        for (int i = 0; i < activeChildren.size(); i++) {
          if (String.valueOf(rooms.get(j).getId()).equals(activeChildren.get(i).room)) {
            childrenActiveInRoom.add(activeChildren.get(i));
          }
        }
      }

      if (archivedChildren != null && !archivedChildren.isEmpty()) {
        for (int i = 0; i < archivedChildren.size(); i++) {
          if (String.valueOf(rooms.get(j).getId()).equals(archivedChildren.get(i).room)) {
            childrenArchivedInRoom.add(archivedChildren.get(i));
          }
        }
      }
    }

    // Deleted children are not split by room; they all sit in one section that starts with an info
    // cell.
    if (childrenDeleted != null && !childrenDeleted.isEmpty()) {
      BaseExpandableSpoilerItem spoilerItem =
          new BaseExpandableSpoilerItem("ChildrenExpandableChildItem3",
              getString(R.string.children_allChildren_overview_spoiler_deletedChildren),
              R.drawable.ic_spoiler_deleted, true);
      spoilerItem.setMenuListener(this);
      spoilerItem.setSpoilerImageRes(R.drawable.ic_spoiler_deleted);
      // Section types are 1 for active, 2 for archived and 3 for deleted.
      spoilerItem.setType(3);
      String infoCellString =
          getString(R.string.children_allChildren_overview_spoiler_deletedChildren_infocell);

      InfocellItem infocellItem = new InfocellItem("ChildrenInfocellListItem_3", infoCellString);
      spoilerItem.addSubItem(infocellItem);
      // The info cell is also added to the base fragment's info-cell list.
      getInfoCells().add(infocellItem);

      for (int i = 0; i < childrenDeleted.size(); i++) {
        Child child = childrenDeleted.get(i);
        // The state flags decide what the card buttons do, so deleted children are marked as
        // deleted only, which sends them to the restore branch.
        child.setActive(false);
        child.setArchived(false);
        child.setDeleted(true);
        ChildrenOverviewItem subItem = new ChildrenOverviewItem(getActivity(),
            "ChildrenOverviewItem/deleted/Element" + i, presenter, child, this);
        subItem.setTitle(child.getFirst_name() + " " + child.getLast_name());
        spoilerItem.addSubItem(subItem);
      }
      subItems.add(spoilerItem);
    }

    // Two passes: i 0 builds the active section and i 1 builds the archived section.
    for (int i = 0; i < 2; i++) {

      String title;
      int drawable;
      String infocellString;

      if (i == 0) {
        title = getString(R.string.children_allChildren_overview_spoiler_activeChildren);
        drawable = R.drawable.ic_children;
        infocellString =
            getString(R.string.children_allChildren_overview_spoiler_activeChildren_infocell);
      } else {
        title = getString(R.string.children_allChildren_overview_spoiler_archivedChildren);
        drawable = R.drawable.ic_archive;
        infocellString =
            getString(R.string.children_allChildren_overview_spoiler_archivedChildren_infocell);
      }

      BaseExpandableSpoilerItem spoilerItem =
          new BaseExpandableSpoilerItem("ChildrenSectionExpandableItem" + i, title, drawable, true);
      // Gives 1 for active and 2 for archived.
      spoilerItem.setType(i + 1);

      // A section is added only when its list of children is non-empty.
      if (i == 0) {
        if (activeChildren != null && !activeChildren.isEmpty()) {
          setChildrenData(mapActiveChildren, spoilerItem, i);
          subItems.add(spoilerItem);
        }
      } else {
        if (archivedChildren != null && !archivedChildren.isEmpty()) {
          // The archived section starts collapsed.
          spoilerItem.setExpanded(false);
          setChildrenData(mapArchivedChildren, spoilerItem, i);
          subItems.add(spoilerItem);
        }
      }
    }

    return subItems;
  }

  /**
   * Adds one room group for each room that has children. The counter j counts every entry, empty
   * ones included, so a group's id reflects its room's position. For example, if room A is empty
   * and room B is not, B's group id is "ExpandableRoomItem0/Spoil2". A head of 0 means the active
   * section.
   */
  private void setChildrenData(HashMap<RoomItem, List<Child>> mapChildren,
      BaseExpandableSpoilerItem spoilerItem, int head) {
    int size = mapChildren.entrySet().size();
    int j = 0;
    for (Map.Entry<RoomItem, List<Child>> entry : mapChildren.entrySet()) {
      j++;
      int size1 = entry.getValue().size();
      if (size1 != 0) {
        ExpandableRoomItem parent =
            new ExpandableRoomItem("ExpandableRoomItem" + head + "/Spoil" + j,
                entry.getKey().getImage());
        parent.setMenuListener(this);
        parent.setExpansionLevel(2);
        parent.setExpanded(false);
        parent.setTitle(entry.getKey().getTitle());
        // This flag is true for the active section and false for the archived one;
        // setChildrenItems uses it to set the child's state.
        boolean bool = head == 0;
        setChildrenItems(entry, j, parent, bool);
        spoilerItem.addSubItem(parent);
      }
    }
  }

  /**
   * Marks each child as active or archived to match its section, then wraps it in a card. The card
   * id combines section, room index and element index, so ids stay unique across sections.
   */
  private void setChildrenItems(Map.Entry<RoomItem, List<Child>> entry, int j,
      ExpandableRoomItem parent, boolean bool) {
    int size = entry.getValue().size();
    for (int i = 0; i < size; i++) {
      Child child = entry.getValue().get(i);
      child.setActive(bool);
      child.setArchived(!bool);
      child.setDeleted(false);
      ChildrenOverviewItem subItem =
          new ChildrenOverviewItem(getActivity(), "ChildrenOverviewItem/" + bool + "/" + j + "/Element" + i, presenter,
              child, this);
      subItem.setTitle(child.getFirst_name() + " " + child.getLast_name());
      parent.addSubItem(subItem);
    }
  }

  @Override public void removeChildSuccess() {
    // Each successful server action reloads the whole list.
    makeRequestToChildren();
  }

  @Override public void restoreChildSuccess() {
    makeRequestToChildren();
  }

  @Override public void showProfileSuccess(List<? extends Profile> profiles) {
    // Clears first, so a null list leaves no profiles stored.
    this.profiles.clear();
    if (profiles != null) {
      this.profiles.addAll(profiles);
    }
    // Continues the chain to rooms.
    presenter.getRoomsList();
  }

  @Override public void showProfileError() {
    // On error the previously stored profiles are kept, and the chain still goes on.
    presenter.getRoomsList();
  }

  @Override public void showRoomsSuccess(List<? extends RoomItem> roomItems) {
    this.rooms.clear();
    if (roomItems != null) {
      rooms.addAll(roomItems);
      // Sorts by title ignoring case, so "apple" comes before "Banana".
      Collections.sort(rooms,
          (roomItem1, roomItem2) -> roomItem1.getTitle().compareToIgnoreCase(roomItem2.getTitle()));
    }
    presenter.getChildrenList();
  }

  @Override public void showRoomsError() {
    // On error the previously stored rooms are kept, and children are still requested.
    presenter.getChildrenList();
  }

  @Override public void showViewChildError(String errorMessage) {
    // A null message shows nothing.
    if (errorMessage != null) {
      showError(errorMessage);
    }
  }

  /**
   * The action id is 1 for view, 2 for edit and 3 for copy. The parents JSON is parsed each time,
   * though only the view screen is given it.
   */
  @Override public void showViewChildSuccess(String parentsJson, int actionId, Child child) {
    ListParentFields parentFields = gson.fromJson(parentsJson, ListParentFields.class);
    if (actionId == 1) {
      Intent intentView = new Intent(getActivity(), ChildrenViewActivity.class);
      intentView.putExtra("edit", child)
          .putExtra("parents", parentFields)
          .putExtra("profileList", profiles);
      startActivity(intentView);
    } else {
      Intent intentView = new Intent(getActivity(), ChildrenAddEditActivity.class);
      intentView.putExtra("childId", String.valueOf(child.getId()))
          .putExtra("type", actionId)
          .putExtra("profileList", profiles)
          .putExtra(EXTRAS_KEY_ROOM_LIST, rooms);
      // Edit uses request code 121; copy uses 120, so onActivityResult shows the "added" toast for
      // a copy.
      startActivityForResult(intentView, actionId == 2 ? 121 : 120);
    }
  }

  @Override public void showAccessChildError(String errorMessage) {
    if (errorMessage != null) {
      showError(errorMessage);
    }
  }

  /**
   * Checks the server's count of free child slots first. The flag is false when called from the
   * footer button, which opens a blank add screen, and true from copy, which fetches the child
   * with action 3. A null or zero count shows the limit toast instead, with a null limit shown as
   * 0.
   */
  @Override
  public void showAccessChildSuccess(ChildrenOverviewResponse childrenResponse, boolean fromFab,
      Child child) {
    if (childrenResponse != null) {
      if (childrenResponse.getAvailable() != null &&
          childrenResponse.getAvailable() > 0) {
        if (!fromFab) {
          Intent intent = new Intent(getActivity(), ChildrenAddEditActivity.class);
          intent.putExtra(EXTRAS_KEY_ROOM_LIST, rooms);
          intent.putExtra("profileList", profiles);
          startActivityForResult(intent, 120);
        } else {
          presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()),
              String.valueOf(child.getId()), 3, child);
        }
      } else {
        ToastUtilsKt.showErrorToast(getActivity(), getString(
            R.string.children_allChildren_overview_alert_childrenLimit_android,
            childrenResponse.getLimit() == null ? 0 : childrenResponse.getLimit()));
      }
    }
  }

  @Override public void onFooterButtonClick() {
    // The footer button adds a new child, but only after the access check.
    presenter.getChildrenAccess(false, null);
  }

  public void showDialogRemove(final long idChild) {
    AlertDialog.Builder alertInfo =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
    // Not cancelable and not closed by touching outside, so it ends only through OK, which
    // removes, or Cancel.
    alertInfo.setCancelable(false)
        .setPositiveButton(R.string.application_alert_action_ok, (dialog, id) -> {
          dialog.dismiss();
          presenter.removeChild(idChild);
        })
        .setNegativeButton(R.string.application_alert_action_cancel,
            (dialog, id) -> dialog.dismiss());
    AlertDialog alert = alertInfo.create();
    alert.setTitle(R.string.application_alert_warning);
    alert.setMessage(getString(R.string.children_allChildren_overview_alert_delete));
    alert.setCanceledOnTouchOutside(false);
    alert.show();
  }

  /**
   * The id is the message string resource. OK archives an active child and unarchives any other
   * child.
   */
  private void showDialogMoving(int id, long childId, boolean isActive) {
    AlertDialog.Builder alertInfo =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
    alertInfo.setCancelable(false)
        .setPositiveButton(R.string.application_alert_action_ok, (dialog, q) -> {
          dialog.dismiss();
          String toWhere = isActive ? "archiveChild" : "unarchiveChild";
          presenter.moveChildTo(childId, toWhere);
        })
        .setNegativeButton(R.string.application_alert_action_cancel,
            (dialog, q) -> dialog.dismiss());

    AlertDialog alert = alertInfo.create();
    alert.setTitle(R.string.application_alert_warning);
    alert.setMessage(getString(id));
    alert.setCanceledOnTouchOutside(false);
    alert.show();
  }

  /**
   * Same confirm pattern as remove, but OK asks the presenter to restore the child.
   */
  private void showDialogRestore(final long idChild) {
    AlertDialog.Builder alertInfo =
        new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
    alertInfo.setCancelable(false)
        .setPositiveButton(R.string.application_alert_action_ok, (dialog, id) -> {
          dialog.dismiss();
          presenter.restoreChild(idChild);
        })
        .setNegativeButton(R.string.application_alert_action_cancel,
            (dialog, id) -> dialog.dismiss());
    AlertDialog alert = alertInfo.create();
    alert.setTitle(R.string.application_alert_warning);
    alert.setMessage(getString(R.string.children_allChildren_overview_alert_restore));
    alert.setCanceledOnTouchOutside(false);
    alert.show();
  }

  /**
   * The bottom-sheet choice is identified by its icon resource, which must match the icons set in
   * onLACMenuClicked. Icons not listed here are ignored.
   */
  @Override public void onItemClicked(int resourceId, Child item, CardInfo cardInfo, int position) {
    switch (resourceId) {
      case R.drawable.ic_magnifier:
        onViewClicked(item);
        break;
      case R.drawable.ic_edit:
        onEditClicked(item);
        break;
      case R.drawable.ic_copy:
        onCopyClicked(item);
        break;
      case R.drawable.ic_archive:
        onArchivedChildClicked(item);
        break;
      case R.drawable.ic_delete:
        showDialogRemove(item.getId());
        break;
      case R.drawable.ic_restore:
        showDialogRestore(item.getId());
        break;
    }
  }

  @Override public void onLACButton1Clicked(Child item, CardInfo cardInfo, int position) {
    notifyVisibleItems();
    // The main card button depends on the child's state: view if active, unarchive if archived,
    // otherwise restore.
    if (item.isActive()) {
      onViewClicked(item);
    } else if (item.isArchived()) {
      onArchivedChildClicked(item);
    } else {
      showDialogRestore(item.getId());
    }
  }

  @Override public void onLACMenuClicked(Child item, CardInfo cardInfo, int position) {
    notifyVisibleItems();
    ArrayList<BottomSheetDialogItem> buttons = new ArrayList<>();
    // Active children get the full menu, with delete drawn in the alert colour. Archived children
    // get only unarchive, and deleted children only restore.
    if (item.isActive()) {
      buttons.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
      buttons.add(new BottomSheetDialogItem(R.drawable.ic_edit, R.string.btn_edit));
      buttons.add(new BottomSheetDialogItem(R.drawable.ic_copy, R.string.btn_copy));
      buttons.add(new BottomSheetDialogItem(R.drawable.ic_archive, R.string.btn_archive));
      buttons.add(new BottomSheetDialogItem(R.drawable.ic_delete,
          getString(R.string.btn_delete), R.attr._Alert_color));
    } else if (item.isArchived()) {
      buttons.add(new BottomSheetDialogItem(R.drawable.ic_archive, R.string.btn_unarchive));
    } else {
      buttons.add(
          new BottomSheetDialogItem(R.drawable.ic_restore, R.string.btn_restore));
    }
    BottomSheetFragment.newInstance(buttons, this, item, cardInfo)
        .show(getChildFragmentManager(), "BottomDialogFragment");
  }

  private void onViewClicked(Child item) {
    // Only active children can be viewed; for other children the call does nothing.
    if (item.isActive()) {
      presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()),
          String.valueOf(item.getId()), 1, item);
    }
  }

  private void onEditClicked(Child item) {
    // The child is fetched first, and the edit screen opens from showViewChildSuccess with action
    // 2.
    presenter.getChildView(NetworkUtils.getAsyncHttp(getActivity()),
        String.valueOf(item.getId()), 2, item);
  }

  private void onCopyClicked(Child item) {
    // Copying goes through the slot-limit check, because a copy adds a child.
    presenter.getChildrenAccess(true, item);
  }

  private void onArchivedChildClicked(Child item) {
    // The message is chosen by the archived flag and the direction by the active flag. For
    // children built by this fragment, exactly one of the two is true.
    showDialogMoving(
        item.isArchived() ? R.string.children_allChildren_overview_alert_unArchive
            : R.string.children_allChildren_overview_alert_archive, item.getId(), item.isActive());
  }

  /**
   * Collapses the group, rewrites its sub-item list in sorted order, and expands it again so the
   * adapter shows the new order. Every sub-item other than an info cell must be a
   * ChildrenOverviewItem. The info cell goes back to the top; if there are several, only the last
   * one seen is kept.
   */
  @SuppressWarnings("unchecked") @Override public void sort(SortingType sortingType, ISorted iSorted) {
    if (iSorted == null) return;
    BaseExpandableItem group = (BaseExpandableItem) iSorted;
    flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(group));
    List<IFlexible> list = group.getSubItems();
    List<ChildrenOverviewItem> newList = new ArrayList<>();
    IFlexible infoCell = null;
    for (IFlexible i : list) {
      if (i instanceof InfocellItem) {
        infoCell = i;
      } else {
        newList.add((ChildrenOverviewItem) i);
      }
    }
    Collections.sort(newList, ChildrenOverviewItem.Companion.getComparator(sortingType));
    list.clear();
    list.addAll(newList);
    if (infoCell != null) {
      list.add(0, infoCell);
    }
    flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(group));
  }

  /**
   * Same state-based choice as the main card button.
   */
  @Override public void onSwipeBtn1Clicked(Child item, CardInfo cardInfo, int position) {
    if (item.isActive()) {
      onViewClicked(item);
    } else if (item.isArchived()) {
      onArchivedChildClicked(item);
    } else {
      showDialogRestore(item.getId());
    }
  }

  @Override public void onSwipeBtn2Clicked(Child item, CardInfo cardInfo, int position) {
    onEditClicked(item);
  }

  @Override public void onSwipeBtn3Clicked(Child item, CardInfo cardInfo, int position) {
    onCopyClicked(item);
  }

  @Override public void onSwipeBtn4Clicked(Child item, CardInfo cardInfo, int position) {
    // Archives or unarchives, depending on the child's state.
    onArchivedChildClicked(item);
  }

  @Override public void onSwipeBtnDelClicked(Child item, CardInfo cardInfo, int position) {
    showDialogRemove(item.getId());
  }
}
