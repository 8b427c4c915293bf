/*
 * Shows one week of daily checklist assessments as seven day groups, Monday first. initData asks
 * the presenter for the week. onGotDailyCheckList parses the reply into the week data and an
 * assessment list, moves currCalendar to the week's start date, and builds the groups. Every group
 * lists every assessment, or an info cell if there are none. Card taps, swipes and bottom-sheet
 * choices open the note viewer or editor, or send check and uncheck requests. setCompleted and
 * setCompletedAllActions write the new day values into the assessments and refresh the adapter.
 * currCalendar is created in getInitialData and must exist before a reply arrives.
 */
package link.admin_side.daily.dailychecklist.daily.this_week;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList;
import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList.AssesmentObject;
import link.admin_side.daily.dailychecklist.daily.models.ThisWeekExpandableItem;
import link.admin_side.daily.dailychecklist.daily.models.ThisWeekHead;
import link.admin_side.daily.dailychecklist.daily.models.ThisWeekOverviewItem;
import link.admin_side.daily.dailychecklist.daily.note.edit.AddEditNoteActivity;
import link.admin_side.daily.dailychecklist.daily.note.view.ViewNotesActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomMenuItem;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.SortingType;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomMenuClickListener;
import link.general.ui.activity.BottomMenuHeaderedFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.BottomSortingFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.adapter.BaseExpandableItem;
import link.general.ui.adapter.InfocellItem;
import link.general.ui.interfaces.ISorted;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.DateFormat;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyThisWeekFragment extends BaseOverviewFragment implements DailyThisWeekContract, SwipeCardButtonsListener<AssesmentObject>,
        DialogItemClickListener<AssesmentObject>, BottomMenuClickListener {

    /**
     * These are the extra keys for the note screens started here: "data" carries the assessment,
     * "check" the whole checklist and "day" the day number.
     */
    public static final String DAILY_CHECK_LIST_EXTRAS = "check";
    public static final String DAILY_DATA_EXTRAS = "data";
    public static final String DAILY_DAY_EXTRAS = "day";
    public static final String DAILY_NEW_EXTRAS = "new";
    /**
     * Moxy fills this field through the generated binder, which calls providePresenter.
     */
    @InjectPresenter
    DailyThisWeekPresenter presenter;
    /**
     * createFlexibleList moves this calendar forward one day per group, so after a build it points
     * to the day after the week.
     */
    private Calendar currCalendar;
    /**
     * Comes from the arguments or, failing that, from the week's start date. Saves and the
     * confirm-all action send it.
     */
    private String year;
    private String numWeek;
    /**
     * onShowSortingOptions sets this and onMenuItemClicked reads it. While it is null, menu clicks
     * are ignored.
     */
    private ISorted lastSpoiler = null;
    private List<AssesmentObject> assesmentObjects;
    private DailyDataCheckList dailyDataCheckList;

    @ProvidePresenter
    public DailyThisWeekPresenter providePresenter() {
        // The presenter is given the activity's async HTTP client for its requests.
        return new DailyThisWeekPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        Bundle args = getArguments();
        // If the arguments are absent or the flag is false, the "this week" title is used.
        if (args != null && args.getBoolean(DailyThisWeekActivity.EXTRAS_KEY_IS_SELECT_WEEK)) {
            return R.string.dailyChecklist_selectWeek_overview_toolbar;
        }
        return R.string.dailyChecklist_thisWeek_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new ThisWeekHead(this);
    }

    @Override
    public void getInitialData() {
        // With Monday as the first day of the week, the seven groups built later run Monday to
        // Sunday.
        currCalendar = new GregorianCalendar(Locale.ENGLISH);
        currCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Either value stays null if there are no arguments or the extra was not supplied. It
            // is then passed on as null.
            numWeek = bundle.getString("week");
            year = bundle.getString("year");
        }
    }

    @Override
    public void initData() {
        presenter.getDailyCheckList(numWeek, year);
    }

    @Override
    public void onGotDailyCheckList(String response) {
        // A new list is made for each reply, so a reload replaces the old assessments instead of
        // adding to them.
        assesmentObjects = new ArrayList<>();
        // Gson reads the week data from the whole reply. The assessments are read separately
        // because "assesments" can be a JSON object or an array.
        dailyDataCheckList = gson.fromJson(response, DailyDataCheckList.class);

        try {
            // getJSONObject throws JSONException when the value is an array, which sends control
            // to the array branch. If the key is missing, both reads fail and the list stays
            // empty.
            JSONObject object = new JSONObject(response).getJSONObject("assesments");
            if (object != null) {
                // Every key present is read in the order it arrives, so gaps in the numbering are
                // skipped.
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    // Each value is turned back into a string so that Gson can map it to an
                    // AssesmentObject.
                    AssesmentObject common = gson.fromJson(String.valueOf(object.getJSONObject(keys.next())), AssesmentObject.class);
                    assesmentObjects.add(common);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                JSONArray array = new JSONObject(response).getJSONArray("assesments");
                for (int i = 0; i < array.length(); i++) {
                    AssesmentObject common = gson.fromJson(array.get(i).toString(), AssesmentObject.class);
                    assesmentObjects.add(common);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        try {
            // If the week data or this string is null, the exception is caught and the calendar
            // keeps its current date.
            String dateStr = dailyDataCheckList.getWeekData().start_formatted;
            LogApp.debug("dateFormat", "data " + dateStr);

            // Two forms are accepted: day.month.year and year-month-day. A string with neither
            // separator leaves the calendar unchanged.
            if (dateStr.contains(".")) {
                String day = dateStr.substring(0, dateStr.indexOf("."));
                String month = dateStr.substring(dateStr.indexOf(".") + 1, dateStr.lastIndexOf("."));
                // This local year hides the field. The field is only filled in further down, from
                // the calendar.
                String year = dateStr.substring(dateStr.lastIndexOf(".") + 1);
                // The month is reduced by one because Calendar months count from zero.
                currCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            } else if (dateStr.contains("-")) {
                String year = dateStr.substring(0, dateStr.indexOf("-"));
                String month = dateStr.substring(dateStr.indexOf("-") + 1, dateStr.lastIndexOf("-"));
                String day = dateStr.substring(dateStr.lastIndexOf("-") + 1);
                currCalendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The menu's "This week" gives no year: the saves take the year of the week shown.
        if (year == null) {
            year = String.valueOf(currCalendar.get(Calendar.YEAR));
        }

        // Building the list moves currCalendar forward, so the year must be read before this call.
        updateAdapter(createFlexibleList(assesmentObjects));
    }

    /**
     * Makes seven groups, day numbers 1 to 7, starting at currCalendar. Each group is labelled
     * with the calendar's date at the moment it is built.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(List<AssesmentObject> assesmentObjects) {
        List<AbstractFlexibleItem<?>> flexibleElements = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            ThisWeekExpandableItem expandableItem =
                    new ThisWeekExpandableItem("BaseExpandableSpoilerItem_" + i,
                            new DateFormat(currCalendar).getCurrentDateFormat(),
                            R.drawable.ic_checklist,
                            i + 1);
            // Every day group gets its own item for every assessment. Item ids combine the day
            // index and the assessment index, so they stay unique.
            int size = assesmentObjects.size();
            if (size > 0) {
                // Only groups that have assessments get the fragment as their menu listener and
                // the spoiler image.
                expandableItem.setMenuListener(this);
                expandableItem.setSpoilerImageRes(R.drawable.ic_checklist);
                for (int j = 0; j < size; j++) {
                    AssesmentObject childItem = assesmentObjects.get(j);
                    expandableItem.addSubItem(new ThisWeekOverviewItem("ThisWeekOverviewItem_" + i + "_" + j, childItem, i + 1, this));
                }
            } else {
                // A day with no assessments shows a single "no records" info cell instead.
                expandableItem.addSubItem(new InfocellItem("InfocellItem_" + i + "_" + 0, getString(R.string.dailyChecklist_thisWeek_overview_no_records)));
            }

            flexibleElements.add(expandableItem);
            int scrolledDay = currCalendar.get(Calendar.DAY_OF_YEAR);
            // GregorianCalendar is lenient by default, so running past the last day rolls into the
            // next year. For example, day 365 of a non-leap year plus one becomes the first day of
            // the following year.
            currCalendar.set(Calendar.DAY_OF_YEAR, scrolledDay + 1);
        }

        return flexibleElements;
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("getDailyCheckList"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a saved note triggers a reload.
        // Results from the viewer (400) are ignored.
        if (requestCode == AddEditNoteActivity.ADD_EDIT_NOTE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // This repeats the request for the same numWeek and year, so the saved note shows up.
            initData();
        }
    }

    @Override
    public void onAlertDialogBtnPositiveClick(AlertType alertType) {
        super.onAlertDialogBtnPositiveClick(alertType);
        if (alertType == AlertType.NETWORK_CONNECTION) {
            // Pressing the positive button on a network alert retries the same week request.
            presenter.getDailyCheckList(numWeek, year);
        }
    }

    @Override
    public void onLACButton1Clicked(AssesmentObject item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The card tag must hold an Integer day number; a null or other type fails this cast.
        int day = (int) cardInfo.getTag();

        // The notes field holds a count as text. A count above zero, after trimming, opens the
        // viewer, for example " 2 " becomes 2. An empty value or "0" opens the editor. Text that
        // is not a number fails parseInt.
        if (!TextUtils.isEmpty(item.notes) && Integer.parseInt(item.notes.trim()) > 0) {
            onViewClicked(item, day);
        } else {
            onAddClicked(item, day);
        }
    }

    private void onViewClicked(AssesmentObject item, int day) {
        Intent intent = new Intent(getActivity(), ViewNotesActivity.class);
        intent.putExtra(DAILY_DATA_EXTRAS, item)
                .putExtra(DAILY_CHECK_LIST_EXTRAS, dailyDataCheckList)
                .putExtra(DAILY_DAY_EXTRAS, day);
        // The viewer is started with request code 400.
        startActivityForResult(intent, 400);
    }

    private void onAddClicked(AssesmentObject item, int day) {
        Intent intent = new Intent(getActivity(), AddEditNoteActivity.class);
        intent.putExtra(DAILY_DATA_EXTRAS, item);
        intent.putExtra(DAILY_DAY_EXTRAS, day);
        intent.putExtra("year", year);
        // The week number sent comes from the reply, not from the arguments, so the editor gets a
        // number even when the menu supplied none.
        intent.putExtra("week", dailyDataCheckList.getWeekData().weekNum);
        startActivityForResult(intent, AddEditNoteActivity.ADD_EDIT_NOTE_REQUEST_CODE);
    }

    @Override
    public void onLACMenuClicked(AssesmentObject item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        int day = (int) cardInfo.getTag();
        // The current done state decides whether the sheet offers "make complete" or "make
        // uncomplete".
        boolean isDone = isChecked(item, day);

        ArrayList<BottomSheetDialogItem> dialogItems = new ArrayList<>();
        // The options appear in this order: view (only when the note count is above zero), add
        // note, then the done toggle. Their drawable ids double as the ids that onItemClicked
        // switches on.
        if (!TextUtils.isEmpty(item.notes) && Integer.parseInt(item.notes.trim()) > 0) {
            dialogItems.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, R.string.btn_view));
        }
        dialogItems.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, R.string.btn_addNote));
        if (isDone) {
            dialogItems.add(new BottomSheetDialogItem(R.drawable.ic_cross_red, R.string.btn_makeUncomplete));
        } else {
            dialogItems.add(new BottomSheetDialogItem(R.drawable.ic_check_green, R.string.btn_makeComplete));
        }

        // The item and cardInfo go into the sheet so that onItemClicked gets them back.
        BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    /**
     * A day counts as done only when its field equals "1". Null, any other value, or a day outside
     * 1 to 7 gives false.
     */
    private boolean isChecked(AssesmentObject item, int day) {
        switch (day) {
            case 1:
                return (item.day_1 != null && item.day_1.equals("1"));
            case 2:
                return (item.day_2 != null && item.day_2.equals("1"));
            case 3:
                return (item.day_3 != null && item.day_3.equals("1"));
            case 4:
                return (item.day_4 != null && item.day_4.equals("1"));
            case 5:
                return (item.day_5 != null && item.day_5.equals("1"));
            case 6:
                return (item.day_6 != null && item.day_6.equals("1"));
            case 7:
                return (item.day_7 != null && item.day_7.equals("1"));
        }
        return false;
    }

    private void confirmAllActions(int day, int done, int currYear) {
        // Uses the year passed by the caller, the year of the week shown.
        presenter.checkUncheck(day, String.valueOf(done), String.valueOf(currYear), dailyDataCheckList.getWeekData().weekNum);
    }

    /**
     * The switch uses the drawable ids of the bottom-sheet options built in onLACMenuClicked.
     */
    @Override
    public void onItemClicked(int id, AssesmentObject item, CardInfo cardInfo, int position) {
        int day = (int) cardInfo.getTag();
        switch (id) {
            case R.drawable.ic_add_btn:
                onAddClicked(item, day);
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(item, day);
                break;
            case R.drawable.ic_check_green:
                if (item != null) {
                    // "1" marks the day done and "0" below marks it not done. The assessment's day
                    // fields change only when setCompleted is called.
                    presenter.checkUncheck(item, day, "1", year, dailyDataCheckList.getWeekData().weekNum);
                }
                break;
            case R.drawable.ic_cross_red:
                if (item != null) {
                    presenter.checkUncheck(item, day, "0", year, dailyDataCheckList.getWeekData().weekNum);
                }
                break;
        }
    }

    @Override
    public void setCompleted(AssesmentObject object, int day, String done) {
        // A day outside 1 to 7 changes no field, but the adapter is still refreshed.
        switch (day) {
            case 1:
                object.day_1 = done;
                break;
            case 2:
                object.day_2 = done;
                break;
            case 3:
                object.day_3 = done;
                break;
            case 4:
                object.day_4 = done;
                break;
            case 5:
                object.day_5 = done;
                break;
            case 6:
                object.day_6 = done;
                break;
            case 7:
                object.day_7 = done;
                break;
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public void setCompletedAllActions(int day, String done) {
        // Before the first reply there is no list, so nothing is updated.
        if (assesmentObjects == null) {
            return;
        }
        for (AssesmentObject child : assesmentObjects) {
            // Each setCompleted call refreshes the adapter as well, and one more refresh follows
            // the loop.
            setCompleted(child, day, done);
        }
        flexibleAdapter.notifyDataSetChanged();
    }

    @Override
    public ArrayList<SortingType> getSortingOptions(ISorted spoilerItem) {
        ArrayList<SortingType> items = new ArrayList<>();
        items.add(new SortingType(R.string.helper_riskAreaAsc));
        items.add(new SortingType(R.string.helper_riskAreaDesc));
        items.add(new SortingType(R.string.helper_actionAsc));
        items.add(new SortingType(R.string.helper_actionDesc));
        return items;
    }

    @Override
    public void sort(SortingType sortingType, ISorted item) {
        // A null group is ignored.
        if (item == null) {
            return;
        }

        BaseExpandableItem castedItem = (BaseExpandableItem) item;
        int positionBeforeFilter = flexibleAdapter.getGlobalPositionOf(castedItem);
        // The group is collapsed before its children are reordered and expanded afterwards, so the
        // adapter redraws the children in the new order. Its position is looked up again, not
        // reused.
        flexibleAdapter.collapse(positionBeforeFilter);

        // The sorted copy is written back into the group's own child list, so the new order
        // persists in the group.
        List toSort = castedItem.getSubItems();
        ArrayList sortedItems = new ArrayList<>(toSort);
        Collections.sort(sortedItems, ThisWeekOverviewItem.getComparator(sortingType));
        toSort.clear();
        toSort.addAll(sortedItems);

        int positionAfterFilter = flexibleAdapter.getGlobalPositionOf(castedItem);
        flexibleAdapter.expand(positionAfterFilter);
    }

    @Override
    public void onSwipeBtn1Clicked(AssesmentObject data, CardInfo cardInfo, int pos) {
        int day = (int) cardInfo.getTag();
        // Swipe button 1 always opens the viewer, whatever the note count; button 2 below always
        // opens the editor.
        onViewClicked(data, day);
    }

    @Override
    public void onSwipeBtn2Clicked(AssesmentObject data, CardInfo cardInfo, int pos) {
        int day = (int) cardInfo.getTag();
        onAddClicked(data, day);
    }

    @Override
    public void onSwipeBtnDelClicked(AssesmentObject data, CardInfo cardInfo, int pos) {
    }

    @Override
    public void onMenuItemClicked(int id) {
        if (lastSpoiler == null) {
            return;
        }

        // Menu ids: 8 = sort by, 13 = confirm all actions
        switch (id) {
            case 13:
                // Confirms the chosen group's whole day as done. year is filled in once a reply
                // has arrived and must be numeric for parseInt.
                confirmAllActions(((ThisWeekExpandableItem) lastSpoiler).getDayOfWeek(), 1, Integer.parseInt(year));
                break;
            case 8: {
                BottomSortingFragment sortingFragment = BottomSortingFragment.newInstance(getSortingOptions(lastSpoiler), this, lastSpoiler);
                sortingFragment.show(getChildFragmentManager(), BottomSortingFragment.class.getSimpleName());
                break;
            }
        }
    }

    @Override
    public void onShowSortingOptions(ISorted item) {
        // The group is kept so the later menu choice knows which day to act on.
        lastSpoiler = item;
        ArrayList<MenuOption> menuOptions = new ArrayList<>();
        // MenuOption.sortBy is a shared static instance, so a label set here carries over into
        // later menus. If the group has no sorting type, the label from the last one is kept.
        MenuOption sortByBtn = MenuOption.sortBy;
        if (lastSpoiler.getSortingType() != null) {
            sortByBtn.setStringRes(item.getSortingType().getId());
        }
        menuOptions.add(sortByBtn);
        menuOptions.add(MenuOption.confirmAllActions);

        ArrayList<BottomMenuItem> items = new ArrayList<>();
        for (MenuOption option : menuOptions) {
            items.add(new BottomMenuItem(option.getId(), option.getIconRes(), option.getStringRes()));
        }
        BottomMenuHeaderedFragment bottomDialogFragment = BottomMenuHeaderedFragment.newInstance(items, this, item);
        bottomDialogFragment.show(getChildFragmentManager(), "BottomMenuFragment");
    }

    @Override
    public int getSpoilerImageRes() {
        return R.drawable.ic_checklist;
    }

    @Override
    public void onGotChangedList(String response) {
    }
}
