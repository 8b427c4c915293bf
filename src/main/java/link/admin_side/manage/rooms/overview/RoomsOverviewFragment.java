/*
 * Admin list of rooms, shown as cards in a flexible list. Loading is a chain: initData asks for
 * the admins; showAdminsResult finds the signed-in admin by TotalApp.AID, records its ACL and
 * room, and then asks for the rooms; showRoomsResult sorts the rooms and builds cards that carry
 * that ACL and room. The chain runs again on a "roomChanged" broadcast, after a delete, after a
 * room change, and on a network retry. Swipe buttons, the card menu and the bottom sheet all lead
 * to view, edit or delete. A failed delete offers to move the room's contents to another room
 * through changeRoom.
 */
package link.admin_side.manage.rooms.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewHead;
import link.admin_side.manage.rooms.overview.models.RoomsOverviewItem;
import link.admin_side.manage.rooms.view.RoomViewActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.Admin;
import link.general.models.BaseRoom;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;

import moxy.presenter.InjectPresenter;

public class RoomsOverviewFragment extends BaseOverviewFragment
        implements RoomsOverviewContract, SwipeCardButtonsListener<BaseRoom>, DialogItemClickListener<BaseRoom> {

    @InjectPresenter
    RoomsOverviewPresenter presenter;

    private int currentACL;
    /**
     * Stays 0L until a matching admin is found, then holds that admin's room id for the cards.
     */
    private Long currentRoom = 0L;

    private List<Admin> adminsList;
    private List<BaseRoom> rooms;

    @Override
    public void initBroadcastReceiver() {
        // Every "roomChanged" broadcast, such as the one RoomsAddEditActivity sends after a save,
        // reruns the whole admins-then-rooms load.
        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                initData();
            }
        };

        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("roomChanged"));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RoomsOverviewHead(this, this);
    }

    @Override
    public void initData() {
        // Rooms are requested only once the admins arrive, so currentACL and currentRoom are set
        // before any card is built.
        presenter.getAdmins(true);

    }

    @Override
    public void showRemoveRoomError(long id, String message) {
        // The message is not shown; any delete error opens the reassign dialog for that room id.
        showDialogReAssigned(id);
    }


    @Override
    public void showRemoveRoomResult() {
        initData();
    }


    @Override
    public void showRoomsResult(List<BaseRoom> items) {
        LogApp.debug("RoomList", "showRoomListResult ");
        rooms = items;
        // Sorts the received list in place by title, ignoring case. For example, "baby", "Apple"
        // becomes "Apple", "baby".
        Collections.sort(rooms, (roomsBase, teacherBase) -> roomsBase.getTitle().compareToIgnoreCase(teacherBase.getTitle()));
        updateAdapter(createFlexibleList(rooms));
    }

    @Override
    public void showAdminsResult(List<Admin> items) {
        adminsList = items;
        // With a null list, or no admin matching AID, currentACL and currentRoom keep their
        // previous values (0 and 0L at first), and the rooms are still requested.
        if (items != null) {
            for (Admin adminsItem : items) {
                if (TotalApp.AID.equals(String.valueOf(adminsItem.getId()))) {
                    // A null ACL leaves the earlier value in place, while the room id is taken as
                    // given.
                    if (adminsItem.getAcl() != null) {
                        currentACL = adminsItem.getAcl();
                    }
                    currentRoom = adminsItem.getRoomId();
                    break;
                }
            }
        }

        presenter.getRooms();
    }

    @Override
    public void showRoomChangedError(String error) {
        if (!TextUtils.isEmpty(error)) {
            showError(error);
        }
    }


    @Override
    public void showRoomChangedResult() {
        initData();

    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(getActivity(), RoomsAddEditActivity.class);
        // Passing the current rooms enables the duplicate-title check. rooms is null until the
        // first load, and then none are passed and the check is skipped.
        intent.putExtra("room", 0)
                .putExtra("rooms", rooms == null ? null : new ArrayList<>(rooms));
        startActivity(intent);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        // Only a confirmed network-connection alert reloads the data.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            initData();
        }
    }

    /**
     * Builds one card per room in the sorted order. Card ids are "RoomsOverviewItem" plus the
     * index, so an id follows a position, not a room.
     */
    private List<RoomsOverviewItem> createFlexibleList(List<BaseRoom> items) {
        List<RoomsOverviewItem> homeworks = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            RoomsOverviewItem item = new RoomsOverviewItem("RoomsOverviewItem" + i,
                    items.get(i), currentACL, currentRoom, this);
            item.setTitle(items.get(i).getTitle());
            homeworks.add(item);
        }
        return homeworks;
    }


    /**
     * The positive button lists the titles of every other room; if there are none, the dialog just
     * closes. The picked title is mapped back to an id, and changeRoom(roomId, id) moves the
     * contents, with the result arriving in showRoomChangedResult or showRoomChangedError.
     */
    public void showDialogReAssigned(final Long roomId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        alertDialog
                .setCancelable(false)
                .setPositiveButton(getString(R.string.rooms_overview_alert_reassign), (dialog, which) -> {
                    dialog.dismiss();
                    List<String> titles = new ArrayList<>();
                    for (BaseRoom item : rooms) {
                        if (!roomId.equals(item.getId())) {
                            titles.add(item.getTitle());
                        }
                    }
                    if (titles.size() > 0) {
                        ((ActivityNavigateMoxy) getActivity()).showPopup(new ArrayList<Serializable>(titles), (position, value) -> {
                            Long id = 0L;
                            for (BaseRoom room : rooms) {
                                // Matching is exact and case-sensitive, and the first match wins,
                                // so rooms with the same title map to the first one. If nothing
                                // matches, id stays 0L.
                                if (room.getTitle().equals(titles.get(position))) {
                                    id = room.getId();
                                    break;
                                }
                            }
                            presenter.changeRoom(roomId, id);

                        }, getString(R.string.room_view_title));
                    }
                })
                .setNegativeButton(getString(R.string.application_alert_action_cancel)
                        , (dialog, which) -> dialog.dismiss());

        final AlertDialog dlg = alertDialog.create();
        dlg.setTitle(getString(R.string.application_alert_warning));
        dlg.setMessage(getString(R.string.rooms_overview_alert_deleteEmptyRoom));
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();

    }

    @Override
    public void onLACButton1Clicked(BaseRoom model, CardInfo cardInfo, int position) {
        // The visible items are refreshed before the view screen opens.
        notifyVisibleItems();
        onViewClicked(model);
    }

    @Override
    public void onItemClicked(int resource, BaseRoom model, CardInfo cardInfo, int position) {
        // The tapped option is identified by its icon resource; any other icon is ignored.
        switch (resource) {
            case R.drawable.ic_magnifier: {
                onViewClicked(model);
                break;
            }

            case R.drawable.ic_edit: {
                onEditClicked(model);
                break;
            }

            case R.drawable.ic_delete: {
                // The id is passed as a string, and delete parses it back with Long.parseLong.
                showDialogRemove(String.valueOf(model.getId()));
                break;
            }
        }
    }

    @Override
    public void delete(String id) {
        // A non-numeric id would throw NumberFormatException here.
        presenter.deleteRoom(Long.parseLong(id));
    }

    @Override
    public void onLACMenuClicked(BaseRoom model, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getView());
        list.add(BottomSheetDialogItem.Companion.getEdit());
        list.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment fragment = BottomSheetFragment.newInstance(list,
                this, model, cardInfo);
        fragment.show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(BaseRoom model) {
        Intent intent;
        intent = new Intent(getActivity(), RoomViewActivity.class);

        intent.putExtra("roomId", model.getId())
                .putExtra("roomTitle", model.getTitle());
        startActivity(intent);
    }

    private void onEditClicked(BaseRoom model) {
        Intent intent = new Intent(getActivity(), RoomsAddEditActivity.class);
        // An extra of 1 selects edit mode, and a copy of the current rooms is passed for the
        // duplicate-title check.
        intent.putExtra("room", 1)
                .putExtra("roomItem", model)
                .putExtra("rooms", new ArrayList<>(rooms));
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(BaseRoom model, CardInfo cardInfo, int position) {
        onViewClicked(model);
    }


    @Override
    public void onSwipeBtn2Clicked(BaseRoom model, CardInfo cardInfo, int position) {
        onEditClicked(model);
    }

    @Override
    public void onSwipeBtnDelClicked(BaseRoom model, CardInfo cardInfo, int position) {
        showDialogRemove(String.valueOf(model.getId()));

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.rooms_overview_toolbar;
    }

    @Override
    public boolean isFloatingButtonVisible() {
        return true;
    }
}
