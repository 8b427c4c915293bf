/*
 * Shows the register for the current day as rooms that expand into child rows, where each child
 * row can expand into a row of four register values. initData stamps the date and starts two
 * presenter requests. The rooms reply fills roomList and counts down a latch that is handed to the
 * day request. The day reply is parsed, sorted and grouped under those rooms. Save callbacks from
 * the presenter find the shown sub item by child id and write a value into one of its four slots,
 * and the sort menu re-orders one room's children by name or age.
 */
package link.admin_side.register.today;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.register.today.data.RegDayItem;
import link.admin_side.register.today.models.RegisterTodayHeader;
import link.admin_side.register.today.models.RegisterTodayMainItem;
import link.admin_side.register.today.models.RegisterTodaySubItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.CardInfo;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.ExpandableRoomItem;
import link.general.ui.interfaces.CardButtonsListener;
import link.general.ui.interfaces.ISorted;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTodayFragment extends BaseOverviewFragment implements RegisterTodayView,
        CardButtonsListener<String> {

    /**
     * Injected by Moxy; it is also handed to every sub item so that row's controls call back into
     * this same presenter.
     */
    @InjectPresenter
    RegisterTodayPresenter presenter;

    /**
     * Today's date as text; each main and sub item receives this same string.
     */
    private String date; // set in initData()
    private String dom;
    private String week;

    /**
     * Filled and title-sorted by showRoomsSuccess; showTodayListSuccess reads it with no null
     * check, so the rooms reply must be handled first.
     */
    private RoomList roomList;

    /**
     * A new latch with count one per request pair; only showRoomsSuccess counts it down, and the
     * day request is given it.
     */
    private CountDownLatch downLatch;


    @Override
    public void initData() {
        // The pattern yields a two-digit day, a two-digit month and a four-digit year separated by
        // dots.
        Calendar c = Calendar.getInstance(Locale.UK);
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.UK);
        date = sdf.format(c.getTime());

        makeRequests();
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new RegisterTodayHeader(this);
    }

    private void makeRequests() {
        // A fresh latch each time, so a retry never reuses one that has already reached zero.
        downLatch = new CountDownLatch(1);
        presenter.getTodayList(NetworkUtils.getAsyncHttp(getActivity()), downLatch);
        presenter.getRoomsList(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // Only the network-connection alert re-issues both requests; other alert types just get
        // the base handling.
        if (type == AlertType.NETWORK_CONNECTION) {
            makeRequests();
        }
    }


    @Override
    public void showRoomsError(String errorMsg) {
        showError(errorMsg);
    }

    @Override
    public void showRoomsSuccess(String successMsg) {
        roomList = gson.fromJson(successMsg, RoomList.class);

        // отсортируем комнаты по названию
        Collections.sort(roomList.getRoomList(), (o1, o2) -> o1.getTitle().compareToIgnoreCase(o2.getTitle()));

        downLatch.countDown();
    }

    @Override
    public void saveCustomOrRemoveError(String errorMsj) {
        showError(errorMsj);

    }

    @Override
    public void saveCustomOrRemoveSuccess(String s, int type, String childId, String value) {
        LogApp.debug("registerScreen","saveCustomOrRemoveSuccess " + type + " / " + value);
        // Scans the adapter's current items, in which a sub item appears only while its child row
        // is expanded.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodaySubItem) {
                LogApp.debug("registerScreen", "RegisterTodaySubItem " +
                        ((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId()+ " / " + childId);
                if ((((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId().equals(childId))) {
                    RegisterTodaySubItem subItem = (RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i);
                    // The type picks the slot: 1 sets s11, 2 sets s12, 3 sets s21, 4 sets s22; any
                    // other type changes no field, but the row is still refreshed.
                    if (type == 1) {
                        subItem.s11 = value;
                    } else if (type == 2) {
                        subItem.s12 = value;
                    } else if (type == 3) {
                        subItem.s21 = value;
                    } else if (type == 4) {
                        subItem.s22 = value;
                    }

                    flexibleAdapter.notifyItemChanged(i);
                    LogApp.debug("registerScreen", "Added " + value);
                    // Stops at the first match, so only one row per child id is updated.
                    break;
                }
            }
        }
    }

    @Override
    public void saveEmptyError(String errorMsj) {
        showError(errorMsj);

    }

    @Override
    public void saveEmptySuccess(String successMsj, int type, String childId) {
        String time;
        // The shown value is the time taken from data.time in the reply; bad JSON or a missing key
        // sets the slot to an empty string.
        try {
            JSONObject jsonObject = new JSONObject(successMsj).getJSONObject("data");
            time = jsonObject.getString("time");
        } catch (JSONException e) {
            e.printStackTrace();
            time = "";
        }
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodaySubItem) {
                LogApp.debug("registerScreen", "RegisterTodaySubItem " +
                        ((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId()+ " / " + childId);
                if ((((RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i)).getChildId().equals(childId))) {
                    RegisterTodaySubItem subItem = (RegisterTodaySubItem) flexibleAdapter.getCurrentItems().get(i);
                    // Same type-to-slot mapping as saveCustomOrRemoveSuccess.
                    if (type == 1) {
                        subItem.s11 = time;
                    } else if (type == 2) {
                        subItem.s12 = time;
                    } else if (type == 3) {
                        subItem.s21 = time;
                    } else if (type == 4) {
                        subItem.s22 = time;
                    }

                    flexibleAdapter.notifyItemChanged(i);
                    LogApp.debug("registerScreen", "Added " + time);
                    break;
                }
            }
        }
    }

    @Override
    public void showTodayListError(String errorMsj) {
        showError(errorMsj);

    }

    @Override
    public void showTodayListSuccess(String successMsj) {
        List<RegDayItem.RegThisDay> list = new ArrayList<>();

        try {
            Gson gson = new GsonBuilder().create();
            // Every key under data.register other than "month" and "week" is read as one child's
            // entry.
            JSONObject jsonObject = new JSONObject(successMsj).getJSONObject("data").getJSONObject("register");

            for (int i = 0; i < jsonObject.length(); i++) {
                if (!jsonObject.names().get(i).equals("month") && !jsonObject.names().get(i).equals("week"))
                    list.add(gson.fromJson(jsonObject.getJSONObject(jsonObject.names().get(i).toString()).toString(),
                            RegDayItem.RegThisDay.class));
                if (jsonObject.names().get(i).equals("week"))
                    week = jsonObject.getString("week");
            }
        } catch (Exception e) {
            // Any parse failure ends the loop; children parsed before it are still sorted and
            // shown.
            LogApp.debug("reggiDay", "e " + e.getMessage());
            e.printStackTrace();
        }

        // отсортируем по комнаты, а затем по FNLN
        Collections.sort(list, (o1, o2) -> {
            // Entries with a room title sort ahead of those without, so "Blue" against null
            // returns -1 and Blue comes first. Two entries with equal titles, ignoring case, fall
            // back to the child's display name.
            if (o1.roomTitle != null && o2.roomTitle != null) {
                int result = o1.roomTitle.compareToIgnoreCase(o2.roomTitle);
                if (result != 0) {
                    return result;
                } else {
                    return o1.getChildFNLN().compareToIgnoreCase(o2.getChildFNLN());
                }
            } else if (o1.roomTitle != null) {
                return -1;
            } else if (o2.roomTitle != null) {
                return 1;
            } else {
                return 0;
            }
        });

        // roomList is dereferenced here, which is why the rooms reply must already be in.
        LogApp.debug("registerScreen", "dayList "+list.size() + " / "+roomList.getRoomList().size());

        showData(createFlexibleList(list, roomList.getRoomList()));
    }


    @Override
    public void onUpdateEmptyView(int size) {
        super.onUpdateEmptyView(size);
        // After the base class updates the empty view, expanded items at level 1, the child rows,
        // are collapsed again.
        flexibleAdapter.collapseAll(1);
    }

    private void showData(List<ExpandableRoomItem> expandableItems) {
        updateAdapter(expandableItems);

        // Collapses every child row so the sub items stay hidden until a row is opened.
        for (int i = 0; i < flexibleAdapter.getCurrentItems().size(); i++) {
            if (flexibleAdapter.getCurrentItems().get(i) instanceof RegisterTodayMainItem) {
                flexibleAdapter.collapse(i);
            }
        }

    }

    private List<ExpandableRoomItem> createFlexibleList(List<RegDayItem.RegThisDay> dayList,
                                                        List<RoomItem> roomList) {
        List<ExpandableRoomItem> flexibleItems = new ArrayList<>();

        // The linked map keeps the title order of the room list and gives every room a list, even
        // an empty one.
        LinkedHashMap<RoomItem, List<RegDayItem.RegThisDay>> roomChildMap = new LinkedHashMap<>();
        // заполняем данные с проверкой на пустоту
        for (int i = 0; i < roomList.size(); i++) {
            List<RegDayItem.RegThisDay> emptyChildList = new ArrayList<>();
            roomChildMap.put(roomList.get(i), emptyChildList);
            if (dayList != null) {
                for (int j = 0; j < dayList.size(); j++) {
                    // Rooms and entries are matched by comparing the room id, as text, with
                    // roomId; an entry whose roomId matches no room is never shown.
                    if (String.valueOf(roomList.get(i).getId()).equals(dayList.get(j).roomId)) {
                        emptyChildList.add(dayList.get(j));
                    }
                }
            }
        }

        int i = 0;
        for (Map.Entry<RoomItem, List<RegDayItem.RegThisDay>> entry : roomChildMap.entrySet()) {
            // i counts every map entry, including rooms later dropped for having no children, so
            // the ids follow room position.
            ExpandableRoomItem expandableRoom = new ExpandableRoomItem("ExpandableRoomItem" + i,
                    entry.getKey().getImage());
            expandableRoom.setTitle(entry.getKey().getTitle());


            Collections.sort(entry.getValue(),
                    (o1, o2) -> o1.getChildFNLN().compareToIgnoreCase(o2.getChildFNLN()));

            for (int j = 0; j < entry.getValue().size(); j++) {
                // The id joins the child index j and the room index i, so the second child of the
                // third room gets "RegisterTodayMainItem1Spoil2". That keeps the id unique across
                // the whole list.
                RegisterTodayMainItem itemMain = new RegisterTodayMainItem("RegisterTodayMainItem" + j + "Spoil" + i,
                        entry.getValue().get(j), date, this);
                itemMain.expansionLevel = 1;
                itemMain.setTitle(entry.getValue().get(j).getChildFNLN());

                // если на дату занятия не найдены, не добавляем под-элемент
                if ((entry.getValue().get(j).session1 != null)
                        && (entry.getValue().get(j).session2 != null)) {
                    RegisterTodaySubItem itemSub = new RegisterTodaySubItem("RegisterTodaySubItem" + j
                            + "Element" + i,
                            entry.getValue().get(j), presenter, date);
                    itemSub.setTitle(entry.getValue().get(j).getChildFNLN());
                    itemSub.setChildId(entry.getValue().get(j).childId);
                    itemMain.addSubItem(itemSub);
                }

                expandableRoom.addSubItem(itemMain);


                expandableRoom.setMenuListener(this);
            }

            // Rooms with no matched children are left off the screen.
            if (expandableRoom.getSubItems() != null && expandableRoom.getSubItems().size() > 0) {
                flexibleItems.add(expandableRoom);
            }
            i++;
        }

        LogApp.debug("registerScreen", "flexibleItems " + flexibleItems.size());
        return flexibleItems;
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted sectionItem) {
        // The same six options are offered for every section; sectionItem is not consulted.
        ArrayList<SortingType> sortingTypes = new ArrayList<>();

        sortingTypes.add(new SortingType(R.string.helper_firstNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_firstNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameAsc));
        sortingTypes.add(new SortingType(R.string.helper_lastNameDesc));
        sortingTypes.add(new SortingType(R.string.helper_ageAsc));
        sortingTypes.add(new SortingType(R.string.helper_ageDesc));

        return sortingTypes;
    }

    @Override
    public void sort(SortingType sortingType, ISorted sectionItem) {
        if (sectionItem == null) return;

        BaseExpandableItem item = (BaseExpandableItem) sectionItem;

        // The section is collapsed before its sub item list is rearranged in place and expanded
        // afterwards, so the adapter rebuilds the visible children from the new order.
        flexibleAdapter.collapse(flexibleAdapter.getGlobalPositionOf(item));

        List list = item.getSubItems();
        // A copy is needed because the original list is cleared before the sorted items are added
        // back into it.
        List listSorted = new ArrayList<>(list);
        list.clear();

        Collections.sort(listSorted, RegisterTodayMainItem.getComparator(sortingType));

        list.addAll(listSorted);

        flexibleAdapter.expand(flexibleAdapter.getGlobalPositionOf(item));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.todaysRegister_toolbar;
    }

    /**
     * Card button and menu clicks have no effect on this screen.
     */
    @Override
    public void onLACButton1Clicked(String registerId, CardInfo cardInfo, int act) {

    }

    @Override
    public void onLACMenuClicked(String registerId, CardInfo cardInfo, int act) {

    }
}
