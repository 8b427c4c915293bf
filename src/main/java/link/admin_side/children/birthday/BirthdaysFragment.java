/*
 * Builds the children birthdays screen. It asks the presenter for the admin record and the
 * birthdays list, and turns the JSON reply into two groups for the flexible adapter: a short list
 * of next birthdays and a twelve-month breakdown. initData stores today's month and day of month,
 * and initView uses them to decide which birthdays are still ahead this year. When TotalApp.ACL is
 * "3", every list keeps only children whose room id equals the admin's, so modelData must be set
 * before a birthdays reply is processed. The latch handed to the presenter starts at one and is
 * released at once in every other case.
 */
package link.admin_side.children.birthday;

import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import link.admin_side.children.birthday.models.BirthdaysHeader;
import link.admin_side.children.birthday.models.BirthdaysModel;
import link.admin_side.children.birthday.models.ChildrenNextBirthdaysItem;
import link.admin_side.children.birthday.models.ChildrenUpcomingBirthdaysItem;
import link.admin_side.children.birthday.models.ExpandableMonthItem;
import link.admin_side.children.birthday.overview.BirthdaysChildrenPresenter;
import link.admin_side.children.birthday.overview.BirthdaysChildrenView;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseUser;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.adapter.ExpandableBirthdaysItem;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdaysFragment extends BaseOverviewFragment implements BirthdaysChildrenView {
    @InjectPresenter
    BirthdaysChildrenPresenter presenter;

    /**
     * Birthdays from today to the end of the year, sorted by day and month; initView then tops the
     * list up to six entries or cuts it to six, and it feeds the first group.
     */
    private List<BirthdaysModel.BirthItem> birthItems = new ArrayList<>();
    private List<BirthdaysModel.BirthItem> birthItemsNew = new ArrayList<>();
    /**
     * Every dated birthday the user may see; at the end of initView it is reordered so that
     * birthdays from today onward come first and the year's earlier ones follow.
     */
    private List<BirthdaysModel.BirthItem> birthItemsUpcoming = new ArrayList<>();

    BaseUser modelData;
    private Calendar calendar;
    private int dayMonth;
    private int month;
    private int day;

    /**
     * One-count latch shared with the presenter for a single round of requests; each call to
     * makeRequestToChildrenBirthdays replaces it.
     */
    private CountDownLatch countDownLatch;

    @Override
    public void initData() {
        makeRequestToChildrenBirthdays();
        calendar = Calendar.getInstance(Locale.UK);
        // Calendar.MONTH is zero-based, so one is added to match the two-digit month in a birth
        // date, where "07" means the seventh month.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_YEAR);
        dayMonth = calendar.get(Calendar.DAY_OF_MONTH);


        // getDays returns the offset that brings the weekday to Calendar.MONDAY; for example
        // Thursday (5) plus -3 gives 2, so the calendar moves to the Monday of its week. This runs
        // after month and dayMonth are read, so those fields keep today's values.
        calendar.set(Calendar.DAY_OF_WEEK, (calendar.get(Calendar.DAY_OF_WEEK) + getDays()));

    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new BirthdaysHeader();

    }

    private void makeRequestToChildrenBirthdays() {
        // Each request round gets a fresh latch, so a retry never reuses one that has already
        // reached zero.
        countDownLatch = new CountDownLatch(1);
        presenter.getAdmin(NetworkUtils.getAsyncHttp(getActivity()));

        // The admin's room id is needed only when ACL is "3", so only then does the latch stay at
        // one until showAdminListSuccess stores modelData; otherwise it is released here.
        if (!TotalApp.ACL.equals("3"))
            countDownLatch.countDown();


        presenter.getBirthdays(NetworkUtils.getAsyncHttp(getActivity()), countDownLatch);

    }

    // Offset from the current weekday towards Monday
    int getDays() {
        // Covers all seven weekdays, and in every case DAY_OF_WEEK plus the result equals
        // Calendar.MONDAY, Sunday (1) plus 1 included.
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            return 1;
        else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
            return 0;
        else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
            return -1;
        else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
            return -2;
        else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
            return -3;
        else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            return -4;
        else if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            return -5;
        return 0;

    }

    @Override
    public void showBirthdaysListSuccess(String response) {
        // initView must run before createFlexibleList because it fills birthItems, which becomes
        // the first group.
        BirthdaysModel model = new GsonBuilder().create().fromJson(response, BirthdaysModel.class);
        initView(model);
        LogApp.debug("newBirthdays", birthItemsNew.size() + "");

        showData(createFlexibleList(birthItems, model));
    }

    @Override
    public void showBirthdaysListError(String error) {

        showError(error);
    }


    private void showData(List<AbstractFlexibleItem<?>> data) {
        flexibleAdapter.updateDataSet(data);
    }

    /**
     * Returns at most two top-level groups. The type 0 group holds up to five next birthdays and
     * is added only when nextBirthItems is non-empty; the type 1 group is always added and holds
     * twelve month items.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<BirthdaysModel.BirthItem> nextBirthItems, BirthdaysModel model) {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();

        if (nextBirthItems != null && nextBirthItems.size() > 0) {
            ExpandableBirthdaysItem nextBirthItem = new ExpandableBirthdaysItem("ExpandableBirthdaysItem" + 0, 0);
            LogApp.debug("BirthItemsSize", nextBirthItems.size() + "");

            for (int j = 0, i = 0; j < nextBirthItems.size(); j++, i++) {

                BirthdaysModel.BirthItem birthChild = nextBirthItems.get(j);

                ChildrenNextBirthdaysItem childItem = new ChildrenNextBirthdaysItem(
                        "BirthdaysChildrenItem" + 0 + "/" + "Element" + i,
                        birthChild);
                childItem.setTitle(birthChild.getFullName());
                nextBirthItem.addSubItem(childItem);

                // Caps the next-birthdays group at five children.
                if (nextBirthItem.getSubItems().size() == 5)
                    break;


            }
                items.add(nextBirthItem);

        }

        ExpandableBirthdaysItem nextMonthItem = new ExpandableBirthdaysItem("ExpandableBirthdaysItem" + 1, 1);

        // Months are looked up by the keys "1" to "12"; if a key is missing, item is null and
        // item.month throws a NullPointerException.
        for (int i = 1; i <= 12; i++) {
            BirthdaysModel.BirthItemModel item = model.result.get(String.valueOf(i));
            ExpandableMonthItem monthItem = new ExpandableMonthItem("1_ExpandableMonthItem" + "_" + i, item.month);

            if (item.birth != null && !item.birth.isEmpty()) {
                // Sorts the model's own list in place by day and month. Both strings are cut to
                // their first five characters, "dd.MM", and a birth date that fails to parse
                // compares as equal to anything.
                Collections.sort(item.birth, (lhs, rhs) -> {
                    SimpleDateFormat f = new SimpleDateFormat("dd.MM", Locale.UK);
                    Date d1 = null;
                    Date d2 = null;
                    try {
                        String birth = lhs.getBirth();

                        d1 = f.parse(birth.substring(0, 5));

                        birth = rhs.getBirth();
                        d2 = f.parse(birth.substring(0, 5));

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (d1 != null && d2 != null) {
                        return d1.compareTo(d2);
                    }
                    return 0;
                });
                // k counts only the children actually added, so sub-item ids stay contiguous when
                // the room filter skips some.
                int k = 0;
                for (int j = 0; j < item.birth.size(); j++) {

                    BirthdaysModel.BirthItem birthChild = item.birth.get(j);

                    if (birthChild.getBirth() != null) {

                        if (TotalApp.ACL.equals("3")) {
                            if (birthChild.getRoomId().equals(modelData.getRoomId())) {
                                ChildrenUpcomingBirthdaysItem childItem = new ChildrenUpcomingBirthdaysItem(
                                        monthItem.getId() + "ChildrenUpcomingBirthdaysItem" + k,
                                        birthChild,
                                        birthChild.getFullName());
                                monthItem.addSubItem(childItem);
                                k++;

                            }

                        } else {
                            ChildrenUpcomingBirthdaysItem childItem = new ChildrenUpcomingBirthdaysItem(
                                    monthItem.getId() + "ChildrenUpcomingBirthdaysItem" + k,
                                    birthChild,
                                    birthChild.getFullName());
                            monthItem.addSubItem(childItem);
                            k++;

                        }

                    }
                }
            }

            nextMonthItem.addSubItem(monthItem);
        }
        items.add(nextMonthItem);


        return items;
    }


    /**
     * Splits the model into the two working lists, then sorts, sizes and reorders them. Both lists
     * are cleared first so that a repeated reply does not append duplicates.
     */
    public void initView(BirthdaysModel model) {
        birthItems.clear();
        birthItemsUpcoming.clear();
        for (Map.Entry<String, BirthdaysModel.BirthItemModel> item : model.result.entrySet()) {

            if (item.getValue().birth != null)
                for (int j = 0; j < item.getValue().birth.size(); j++) {
                    BirthdaysModel.BirthItem birthChild = item.getValue().birth.get(j);
                    // A child without a birth date has no next birthday to list.
                    if (birthChild.getBirth() == null || birthChild.getBirth().replaceAll("\\.", "").trim().length() == 0)
                        continue;

                    if (TotalApp.ACL.equals("3")) {
                        if (birthChild.getRoomId().equals(modelData.getRoomId()))
                            birthItemsUpcoming.add(birthChild);

                    } else
                        birthItemsUpcoming.add(birthChild);


                    String date = birthChild.getBirth();

                    if (date != null && date.length() != 0 && date.replaceAll("\\.", "").trim().length() != 0) {
                        // Birth dates are read by position as "dd.MM...": a value starting "20.03"
                        // gives month "03" and day "20".
                        String birthMonth = birthChild.getBirth().substring(3, 5);
                        String birthDay = birthChild.getBirth().substring(0, 2);

                        // Keeps birthdays still ahead this year, today included. With today on day
                        // 15 of month 3, day 20 of month 3 passes, any day of month 7 passes, and
                        // day 2 of month 1 does not.
                        if (((Integer.parseInt(birthMonth) == month) && ((Integer.parseInt(birthDay) >= dayMonth)) || Integer.parseInt(birthMonth) > month)) {
                            if (TotalApp.ACL.equals("3")) {
                                if (birthChild.getRoomId().equals(modelData.getRoomId()))
                                    birthItems.add(birthChild);

                            } else
                                birthItems.add(birthChild);


                        }
                    }
                }
            LogApp.debug("BirthItemsSize", birthItems.size() + "");


        }

        Collections.sort(birthItemsUpcoming, (lhs, rhs) -> {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM", Locale.UK);
            Date d1 = null;
            Date d2 = null;
            try {
                String birth = lhs.getBirth();
                d1 = f.parse(birth.substring(0, 5));
                birth = rhs.getBirth();
                d2 = f.parse(birth.substring(0, 5));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (d1 != null && d2 != null) {
                return d1.compareTo(d2);
            }
            return 0;
        });

        Collections.sort(birthItems, (lhs, rhs) -> {
            SimpleDateFormat f = new SimpleDateFormat("dd.MM", Locale.UK);
            Date d1 = null;
            Date d2 = null;
            try {
                String birth = lhs.getBirth();
                d1 = f.parse(birth.substring(0, 5));
                birth = rhs.getBirth();
                d2 = f.parse(birth.substring(0, 5));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (d1 != null && d2 != null) {
                return d1.compareTo(d2);
            }
            return 0;
        });

        // Fills birthItems up to six from birthItemsUpcoming, which is sorted from the start of
        // the year, so the year's earliest birthdays fill the gap after those still ahead. A
        // candidate counts as present when both its birth string and its id match an entry;
        // otherwise it is appended once the inner loop reaches the last element.
        if (birthItems.size() < 6) {
            for (int i = 0; i < birthItemsUpcoming.size(); i++) {
                // With an empty list the inner loop would never reach a last index, so the first
                // candidate is added directly.
                if (birthItems.size() == 0)
                    birthItems.add(birthItemsUpcoming.get(i));
                for (int j = 0; j < birthItems.size(); j++) {
                    if (birthItems.get(j).getBirth().equals(birthItemsUpcoming.get(i).getBirth())
                            && birthItems.get(j).getId().equals(birthItemsUpcoming.get(i).getId())) {
                        break;

                    } else
                    {

                        if(j == birthItems.size() - 1)
                            birthItems.add(birthItemsUpcoming.get(i));

                    }

                }
                if (birthItems.size() == 6)
                    break;
            }
        } else {
            // Keeps only the first six entries, the soonest ones.
            if (birthItems.size() > 5) {
                while (6 < birthItems.size()) {
                    birthItems.remove(6);
                }
            }
        }
        LogApp.debug("BirthItemsSize", birthItems.size() + "");
        // Moves the birthdays from today onward to the front while keeping their sorted order.
        // With today on day 15 of month 3 and the list sorted as 02.01, 20.03, 10.07, the result
        // is 20.03, 10.07, 02.01.
        List<BirthdaysModel.BirthItem> upcomingFromToday = new ArrayList<>();
        for (int i = 0; i < birthItemsUpcoming.size(); i++) {
            String date = birthItemsUpcoming.get(i).getBirth();

            if (date != null && date.length() != 0 && date.replaceAll("\\.", "").trim().length() != 0) {
                String birthMonth = birthItemsUpcoming.get(i).getBirth().substring(3, 5);
                String birthDay = birthItemsUpcoming.get(i).getBirth().substring(0, 2);

                if (((Integer.parseInt(birthMonth) == month) && ((Integer.parseInt(birthDay) >= dayMonth)) || Integer.parseInt(birthMonth) > month)) {

                    upcomingFromToday.add(birthItemsUpcoming.get(i));
                    birthItemsUpcoming.remove(i);
                    // Setting i to -1 restarts the scan from the start after each removal, because
                    // remove(i) shifts the later entries left by one.
                    i = -1;
                }
            }
        }

        // The entries left over fall earlier in the year than today and go last, in their sorted
        // order.
        upcomingFromToday.addAll(birthItemsUpcoming);
        birthItemsUpcoming = upcomingFromToday;
    }

    @Override
    public void showAdminListSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only the admin_info object is mapped to BaseUser; its room id is what the ACL "3"
            // filter compares against.
            modelData = new GsonBuilder().create().fromJson((jsonObject.getJSONObject("admin_info")).toString(), BaseUser.class);
            // Released only after modelData is set; if the JSON cannot be parsed, the latch stays
            // at one.
            countDownLatch.countDown();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showAdminListError(String error) {
        showError(error);
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType type) {
        super.onAlertDialogBtnPositiveClick(type);
        // After a network alert, a retry repeats the whole request round with a new latch.
        if (type == AlertType.NETWORK_CONNECTION)
            makeRequestToChildrenBirthdays();
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.children_birthdays_overview_toolbar;
    }
}
