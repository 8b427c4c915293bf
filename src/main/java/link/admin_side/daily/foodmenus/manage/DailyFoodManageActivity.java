/*
 * Screen for adding, editing or copying a weekly food menu: a title, a month and week, selected
 * children, and a text for each of five meals on each of seven days. onCreate reads the target
 * year, month, week, optional menu id and copy flag from the intent, builds the views, then asks
 * the presenter for helper phrases, the month's weeks and, when an id is given, the existing menu.
 * The presenter answers through showHelpers, showWeeks and showResult, which fill the day rows,
 * the week list and the fields. Helper phrases are picked in two bottom sheets and appended to the
 * focused day text. Save validates the fields, packs everything into RequestParams and sends it to
 * saveMenu, editMenu or copyMenu, and changeMenu handles the reply.
 */
package link.admin_side.daily.foodmenus.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel;
import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel.DailyNotesHelpersModel;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModelData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.activity.BottomHelpersFragment;
import link.general.ui.activity.BottomListFragment;
import link.general.ui.activity.BottomSheetClickListener;
import link.general.ui.interfaces.IHelpersSelector;
import link.general.ui.view.ChildSelectorView;
import link.general.ui.view.DialogElementsChecker;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyFoodManageActivity extends BaseViewActivity implements DailyFoodManageView, DialogElementsChecker.DialogDoneAction, IHelpersSelector,
        BottomSheetClickListener {

    /**
     * Year, month and week exactly as passed in the intent; week uses the "weekN" form that the
     * week picker and showWeeks rely on.
     */
    String year, month, week;
    /**
     * Id of the menu being edited or copied; null means a new menu is created on save.
     */
    String id;
    private DatePickerPopWin picker;

    /**
     * True when an existing menu is copied: the month and week start empty and must be picked
     * again.
     */
    boolean isCopy;
    private final int yearsBefore = 4;
    /**
     * Years and month names for the month/year picker; positions collects the helper group titles
     * in the order of the helpers map.
     */
    private List<String> yearItems, monthItems, positions;

    FilterUtils filterUtils;
    TextInputField edtMenu, edtYearPicker, edtWeek;
    /**
     * Meal sections, each holding seven day rows (day1 to day7).
     */
    LinearLayout llRoomContent, llBreakfastContent, llMSnackContent, llLunchContent, llASnackContent, llDinnerContent,
            llOtherContent, spoilChildSelected;
    LeftIconSpoiler spoilBreakfast, spoilMSnack, spoilLunch, spoilASnack, spoilDinner, spoilOther;
    Button btnSave;
    /**
     * Helper group index of the day row whose helper picker was opened last; getChildName reads it
     * to find the nested options.
     */
    int mainPos = 0;
    InfocellHelperView tvBody;
    /**
     * Week periods of the chosen month, in week order; null until the first showWeeks reply, so
     * the week picker stays inert until then.
     */
    ArrayList<String> listWeeks;
    ChildSelectorView selectorView;
    /**
     * childrenIds holds the children already on the loaded menu; excludeIds holds children the
     * selector must not offer.
     */
    private List<String> childrenIds, excludeIds;

    /**
     * Day row fields of the helper picker opened last, used when the popup height is adjusted in
     * onWindowFocusChanged.
     */
    TextInputField currEdtHelper, currEdtDesc;

    @InjectPresenter
    DailyFoodManagePresenter presenter;

    DailyFoodViewModel dailyFoodViewModel;
    DailyNotesHelpersMainModel helpers;
    /**
     * Lets showWeeks put the intent's week into the week field only on the first reply, not after
     * a new month is picked.
     */
    boolean isFirstTime;
    public ScrollView scrollContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base setup has already left the activity finishing, no views or requests are
        // created.
        if (isFinishing()) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_daily_food_manage);
        setTextToActionBar(getString(R.string.foodMenus_add_toolbar));
        isFirstTime = true;

        // init parses year with Integer.parseInt, so the "year" extra must be a numeric string;
        // outside copy mode "month" must be numeric too.
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        week = getIntent().getStringExtra("week");
        isCopy = getIntent().getBooleanExtra("copy", false);
        excludeIds = getIntent().getStringArrayListExtra("exclude_ids");
        LogApp.debug("DailyFood", "year " + year);
        LogApp.debug("DailyFood", "month " + month);
        LogApp.debug("DailyFood", "week " + week);
        init();
        presenter.getHelpers(NetworkUtils.getAsyncHttp(this));
        // In copy mode no weeks are loaded at start; they arrive only after a month is picked in
        // onDoneAction.
        if (!isCopy) {
            presenter.getWeeks(NetworkUtils.getAsyncHttp(this), year, month);
        }
        id = getIntent().getStringExtra("id");
        LogApp.debug("DailyFood", "id " + id);
        // Edit and copy both load the existing menu into the form; they differ only in labels here
        // and in the presenter call made on save.
        if (id != null) {
            if (isCopy) {
                setTextToActionBar(getString(R.string.foodMenus_copy_toolbar));
                tvBody.setText(getString(R.string.foodMenus_copy_infocell));
            } else {
                setTextToActionBar(getString(R.string.foodMenus_edit_toolbar));
                tvBody.setText(getString(R.string.foodMenus_edit_infocell));
            }
            presenter.getFoodView(NetworkUtils.getAsyncHttp(this), getIntent().getStringExtra("id"));
        }

    }

    /**
     * Builds the static parts of the form. The day rows of each meal are wired later, in
     * showHelpers, because their helper pickers need the helper data.
     */
    public void init() {
        scrollContent = findViewById(R.id.scrollContent);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen height in pixels, used as the reference for scrolling a day field next to an open
        // dialog.
        height = displayMetrics.heightPixels;
        yearItems = new ArrayList<>();
        monthItems = new ArrayList<>();
        positions = new ArrayList<>();
        //init years
        int currentYear = Integer.parseInt(year);
        // Eight years, from four before the given year to three after it.
        for (int i = currentYear - yearsBefore; i <= currentYear + 3; i++) {
            yearItems.add(String.valueOf(i));
        }
        //init months
        monthItems.addAll(Arrays.asList(getResources().getStringArray(R.array.month_names)));
        filterUtils = new FilterUtils();

        tvBody = findViewById(R.id.daily_food_manage_infocell);
        addInfoCellHelper(tvBody);
        tvBody.setText(getString(R.string.foodMenus_add_infocell));

        DialogElementsChecker checker = new DialogElementsChecker(this);
        checker.setDialogDoneAction(this);

        checker.setFirstItems(yearItems);
        checker.setSecondItems(monthItems);
        checker.setValues();
        checker.setFirstValue(5);
        // Calendar.MONTH is zero based, so adding one gives the month's number from 1 to 12.
        checker.setSecondValue(Calendar.getInstance().get(Calendar.MONTH) + 1);

        edtMenu = findViewById(R.id.daily_food_manage_menu_title);
        edtMenu.setRequired(true);
        edtYearPicker = findViewById(R.id.daily_food_manage_month_year_picker);
        edtYearPicker.setRequired(true);
        edtWeek = findViewById(R.id.daily_food_manage_month_week_picker);
        edtWeek.setRequired(true);
        edtYearPicker.setPickerMode(view -> {
            // The week is cleared in onDoneAction once a month is chosen, so a cancelled picker
            // keeps the chosen week.
            checker.show();
        });
        edtWeek.setPickerMode(view -> {
            // Without loaded weeks a tap on the week field opens nothing.
            if (listWeeks != null) {
                BottomListFragment.newInstance(listWeeks, new BottomSheetClickListener() {

                    @Override
                    public void onListItemClicked(int position, int id) {
                        String selected = listWeeks.get(position);
                        // The tag, not the text, is sent as the week: position 0 gives "week1",
                        // position 3 gives "week4".
                        edtWeek.setTag("week" + (position + 1));
                        edtWeek.setText(selected);
                    }

                },
                        getString(R.string.foodMenus_addEditCopy_edittext_selectWeek)).show(getSupportFragmentManager(), "BottomListFragment");
            }
        });

        llRoomContent = findViewById(R.id.daily_food_manage_room_content);
        llBreakfastContent = findViewById(R.id.llBreakfastContent);
        llMSnackContent = findViewById(R.id.llMSnackContent);
        llLunchContent = findViewById(R.id.llLunchContent);
        llASnackContent = findViewById(R.id.llASnackContent);
        llDinnerContent = findViewById(R.id.llDinnerContent);

        spoilBreakfast = findViewById(R.id.spoilBreakfast);
        spoilMSnack = findViewById(R.id.spoilMSnack);
        spoilLunch = findViewById(R.id.spoilLunch);
        spoilASnack = findViewById(R.id.spoilASnack);
        spoilDinner = findViewById(R.id.spoilDinner);

        spoilBreakfast.setOnClickListener(setListener(spoilBreakfast, llBreakfastContent));
        spoilMSnack.setOnClickListener(setListener(spoilMSnack, llMSnackContent));
        spoilLunch.setOnClickListener(setListener(spoilLunch, llLunchContent));
        spoilASnack.setOnClickListener(setListener(spoilASnack, llASnackContent));
        spoilDinner.setOnClickListener(setListener(spoilDinner, llDinnerContent));

        selectorView = findViewById(R.id.daily_food_manage_child_selector);
        selectorView.setExclude(ChildSelectorView.ChildExcluded.Food);
        selectorView.setExcludeIds(excludeIds);

        btnSave = findViewById(R.id.btnSave);
        // The selector's tag holds the list of selected child ids. With five or more children a
        // warning is shown first; with fewer, or none selected, saving goes straight on and
        // performSave reports the missing children.
        btnSave.setOnClickListener(v -> {

            if (selectorView.getTag() != null) {
                if (((List<String>) selectorView.getTag()).size() >= 5) {
                    showChildrenCountWarning(getString(R.string.foodMenus_overview_spoiler));
                } else
                    proceedProcedure();
            } else
                proceedProcedure();
        });

        // Outside copy mode the month and week from the intent are preset as both display text and
        // tags, so saving works before any picker is touched.
        if (!isCopy) {
            Calendar c = Calendar.getInstance(Locale.UK);
            c.set(Calendar.MONTH, Integer.parseInt(month)-1);
            c.set(Calendar.YEAR, Integer.parseInt(year));
            DateFormat dateFormat = new DateFormat(c);
            edtYearPicker.setText(dateFormat.getMonthShortYearFormat());
            edtYearPicker.setTag(R.id.year, year);
            edtYearPicker.setTag(R.id.month, month);
            edtWeek.setTag(week);
        }

    }

    @Override
    public void proceedProcedure() {
        performSave();
    }

    /**
     * Gathers every missing field into one alert; only when nothing is missing does it build the
     * request. The id and copy flag then pick the call: copyMenu, editMenu, or saveMenu when there
     * is no id.
     */
    private void performSave() {
        ActivityNavigateMoxyExtKt.validateInputFields(this);
        ArrayList<String> errorList = new ArrayList<>();
        if (TextUtils.isEmpty(edtMenu.getText().toString())) {
            errorList.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_title));
        }
        if (TextUtils.isEmpty(edtYearPicker.getText().toString())) {
            errorList.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_yearMonth));
        }
        // The week is checked by its tag, since the tag is what gets sent and is cleared whenever
        // a new month is picked.
        if (edtWeek.getTag() == null) {
            errorList.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_week));
        }
        if (selectorView.getTag() == null) {
            errorList.add(getString(R.string.foodMenus_addEditCopy_alert_emptyFields_child));
        }
        if (errorList.size() != 0) {
            showDialogNotAll(link.general.utils.TextUtils.getDataToAlert(errorList));
        } else {
            JSONArray jsonArray = new JSONArray();
            List<String> childIds = new ArrayList<>();
            if (selectorView.getTag() != null)
                childIds = (List<String>) selectorView.getTag();
            for (int i = 0; i < childIds.size(); i++) {
                jsonArray.put(childIds.get(i));
            }

            RequestParams params = new RequestParams();
            params.put("title", edtMenu.getText().toString());
            params.put("week", edtWeek.getTag());
            params.put("year", edtYearPicker.getTag(R.id.year));
            params.put("month", edtYearPicker.getTag(R.id.month));
            params.put("child_ids", jsonArray);
            getDataFromDays(params, "breakfast", llBreakfastContent);
            getDataFromDays(params, "m_snack", llMSnackContent);
            getDataFromDays(params, "lunch", llLunchContent);
            getDataFromDays(params, "a_snack", llASnackContent);
            getDataFromDays(params, "dinner", llDinnerContent);
            if (id != null) {
                // Both edit and copy send the source menu's id along with the form.
                params.put("id", id);
                if (isCopy) {
                    presenter.copyMenu(NetworkUtils.getAsyncHttp(this), params);
                } else {
                    presenter.editMenu(NetworkUtils.getAsyncHttp(this), params);
                }
            } else {
                presenter.saveMenu(NetworkUtils.getAsyncHttp(this), params);
            }
        }

    }

    /**
     * Adds one parameter per weekday for the meal key s, named weekday_meal; day1 is Sunday and
     * day7 is Saturday, so day3 of the lunch section becomes "tuesday_lunch". The order must match
     * the titles set in initParentViews.
     */
    private void getDataFromDays(RequestParams params, String s, LinearLayout llContent) {
        TextInputField day1 = llContent.findViewById(R.id.day1).findViewById(R.id.edtDesc);
        params.put("sunday_" + s, day1.getText().toString());
        TextInputField day2 = llContent.findViewById(R.id.day2).findViewById(R.id.edtDesc);
        params.put("monday_" + s, day2.getText().toString());
        TextInputField day3 = llContent.findViewById(R.id.day3).findViewById(R.id.edtDesc);
        params.put("tuesday_" + s, day3.getText().toString());
        TextInputField day4 = llContent.findViewById(R.id.day4).findViewById(R.id.edtDesc);
        params.put("wednesday_" + s, day4.getText().toString());
        TextInputField day5 = llContent.findViewById(R.id.day5).findViewById(R.id.edtDesc);
        params.put("thursday_" + s, day5.getText().toString());
        TextInputField day6 = llContent.findViewById(R.id.day6).findViewById(R.id.edtDesc);
        params.put("friday_" + s, day6.getText().toString());
        TextInputField day7 = llContent.findViewById(R.id.day7).findViewById(R.id.edtDesc);
        params.put("saturday_" + s, day7.getText().toString());
    }

    /**
     * Wires the seven day rows of one meal section; position is the index of the helper group used
     * for this meal.
     */
    private void initParentViews(LinearLayout llChildContent, int position) {
        initViews(llChildContent.findViewById(R.id.day1), getString(R.string.foodMenus_addEditCopy_dropdown_sunday), position);
        initViews(llChildContent.findViewById(R.id.day2), getString(R.string.foodMenus_addEditCopy_dropdown_monday), position);
        initViews(llChildContent.findViewById(R.id.day3), getString(R.string.foodMenus_addEditCopy_dropdown_tuesday), position);
        initViews(llChildContent.findViewById(R.id.day4), getString(R.string.foodMenus_addEditCopy_dropdown_wednesday), position);
        initViews(llChildContent.findViewById(R.id.day5), getString(R.string.foodMenus_addEditCopy_dropdown_thursday), position);
        initViews(llChildContent.findViewById(R.id.day6), getString(R.string.foodMenus_addEditCopy_dropdown_friday), position);
        initViews(llChildContent.findViewById(R.id.day7), getString(R.string.foodMenus_addEditCopy_dropdown_saturday), position);
    }

    /**
     * Each day row has its own collapsible spoiler, a helper picker and a description field;
     * selected helper phrases are appended to the description.
     */
    private void initViews(View view, String title, int position) {
        LinearLayout content = view.findViewById(R.id.llDay);
        LeftIconSpoiler spoiler = view.findViewById(R.id.daily_food_meal_manage_lis);
        spoiler.setText(title);
        spoiler.setOnClickListener(setListener(spoiler, content));
        TextInputField helper = view.findViewById(R.id.edtHelper);
        TextInputField description = view.findViewById(R.id.edtDesc);
        ArrayList<String> names = getMainName(position);
        // A meal whose helper group has no options, or has no group at that index, gets no helper
        // picker.
        if (names.size() == 0) {
            helper.setVisibility(View.GONE);
        }
        // Remembers which row and group the picker belongs to before opening it, because the popup
        // callbacks only return positions.
        helper.setPickerMode(view1 -> {
            mainPos = position;
            currEdtHelper = helper;
            currEdtDesc = description;
            showHelpersTypePopup(getMainName(position), getString(R.string.foodMenus_addEditCopy_helper_helper), description);
        });
    }

    /**
     * heightDiff is the height of the open dialog and height the screen height, both in pixels.
     */
    int heightDiff;
    int height;

    /**
     * Returns a click listener that shows or hides content through filterUtils. For the dinner
     * section the save button's top margin is set first, from the visibility before the toggle:
     * visible gives the dimension margin, hidden gives zero.
     */
    private View.OnClickListener setListener(LeftIconSpoiler spoiler, LinearLayout content) {
        return view -> {
            if (llDinnerContent.equals(content)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnSave.getLayoutParams();
                if (content.getVisibility() == View.VISIBLE) {
                    params.topMargin = (int) getResources().getDimension(R.dimen.figma_margin_16);
                } else {
                    params.topMargin = 0;
                }
            }
            filterUtils.showHideItems(spoiler, content);
        };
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
        // A null error falls back to a generic message.
        ToastUtilsKt.showErrorToast(this, error == null ? getString(R.string.application_refreshCell_item) : error);
    }

    /**
     * Fills the form from an existing menu: title, selected children and every meal text for each
     * day. Any parse failure closes the progress dialog and shows the generic error.
     */
    @Override
    public void showResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject subObj = jsonObject.getJSONObject("result");
            dailyFoodViewModel = gson.fromJson(subObj.toString(), DailyFoodViewModel.class);

            childrenIds = new ArrayList<>();
            List<String> names = new ArrayList<>();
            HashMap<String, List<DailyFoodViewModelData>> mData = new HashMap<>();
            // Collects the loaded children's ids and full names in the same order, so the two
            // lists passed to the selector line up by index.
            for (int i = 0; i < dailyFoodViewModel.getChildren().size(); i++) {
                //for exclude
                childrenIds.add(dailyFoodViewModel.getChildren().get(i).getChild_id());
                names.add(dailyFoodViewModel.getChildren().get(i).getFirst_name() + " " + dailyFoodViewModel.getChildren().get(i).getLast_name());

                if (mData.containsKey(dailyFoodViewModel.getChildren().get(i).getRoom_id())) {
                    mData.get(dailyFoodViewModel.getChildren().get(i).getRoom_id()).add(createModelData(i));
                } else {
                    List<DailyFoodViewModelData> newModels = new ArrayList<>();
                    newModels.add(createModelData(i));
                    mData.put(dailyFoodViewModel.getChildren().get(i).getRoom_id(), newModels);
                }
            }
            // Children already on this menu are taken out of the excluded ids so the selector can
            // still show them as chosen. After a removal k steps back, because the next id has
            // moved into index k.
            if (excludeIds != null) {
                for (int k = 0; k < excludeIds.size(); k++) {
                    for (int m = 0; m < childrenIds.size(); m++) {
                        if (excludeIds.get(k).equals(childrenIds.get(m))) {
                            excludeIds.remove(k);
                            k--;
                            break;
                        }
                    }
                }
                selectorView.setExcludeIds(excludeIds);
            }
            LogApp.debug("DailyFood", "isCopy " + isCopy + " / " + childrenIds.size());
            edtMenu.setText(dailyFoodViewModel.getPlan().getWeekPlan().getTitle());

            // The selection is handed over as an Intent with the same extras the selector reads on
            // receipt, so it shows these children as picked.
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectedChildren", (ArrayList<String>) childrenIds);
            intent.putStringArrayListExtra("selectedChildrenNames", (ArrayList<String>) names);
            selectorView.onReceive(this, intent);

            // The order of sections does not matter: setInfoDayFromResponse picks the meal by
            // which layout it gets.
            setDaysFromResponse(llBreakfastContent);
            setDaysFromResponse(llASnackContent);
            setDaysFromResponse(llLunchContent);
            setDaysFromResponse(llMSnackContent);
            setDaysFromResponse(llDinnerContent);

            disProgressDialog();
        } catch (Exception e) {
            LogApp.debug("DailyFood", "showResult error " + e.getMessage());
            disProgressDialog();
            showError(null);
        }
    }

    private void setDaysFromResponse(LinearLayout content) {
        setInfoDayFromResponse(content, R.id.day1, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getSunday());
        setInfoDayFromResponse(content, R.id.day2, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getMonday());
        setInfoDayFromResponse(content, R.id.day3, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getTuesday());
        setInfoDayFromResponse(content, R.id.day4, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getWednesday());
        setInfoDayFromResponse(content, R.id.day5, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getThursday());
        setInfoDayFromResponse(content, R.id.day6, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getFriday());
        setInfoDayFromResponse(content, R.id.day7, dailyFoodViewModel.getPlan().getWeekPlan().getDays().getSaturday());
    }

    /**
     * Chooses the meal field of day by comparing content with the five section layouts; any other
     * layout is ignored.
     */
    private void setInfoDayFromResponse(LinearLayout content, int id, DailyFoodOverviewModel.DailyFoodWeekDay day) {
        if (content.equals(llBreakfastContent)) {
            setDataFromDays(content, id, day.getBreakfast());
        } else if (content.equals(llASnackContent)) {
            setDataFromDays(content, id, day.getA_snack());
        } else if (content.equals(llLunchContent)) {
            setDataFromDays(content, id, day.getLunch());
        } else if (content.equals(llMSnackContent)) {
            setDataFromDays(content, id, day.getM_snack());
        } else if (content.equals(llDinnerContent)) {
            setDataFromDays(content, id, day.getDinner());
        }
    }

    private void setDataFromDays(LinearLayout content, int id, String data) {
        TextInputField desc = content.findViewById(id).findViewById(R.id.edtDesc);
        desc.setText(data);
    }

    private DailyFoodViewModelData createModelData(int i) {
        DailyFoodViewModelData dailyFoodViewModelData = new DailyFoodViewModelData();
        dailyFoodViewModelData.setChildFirstName(dailyFoodViewModel.getChildren().get(i).getFirst_name());
        dailyFoodViewModelData.setChildLastName(dailyFoodViewModel.getChildren().get(i).getLast_name());
        dailyFoodViewModelData.setRoomId(dailyFoodViewModel.getChildren().get(i).getRoom_id());
        dailyFoodViewModelData.setRoomTitle(dailyFoodViewModel.getChildren().get(i).getRoom_name());
        return dailyFoodViewModelData;
    }

    /**
     * Reads the periods of weeks one to four and, when present, week five into listWeeks. Parse
     * errors are only logged, so the list may stay partly filled.
     */
    @Override
    public void showWeeks(String result) {
        LogApp.debug("DailyFood", "showWeeks " + result);
        try {
            listWeeks = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(result);
            JSONObject jsonResponse = jsonObject.getJSONObject("data");
            JSONObject jsonTodo = jsonResponse.getJSONObject("meal_planing");
            DailyFoodOverviewModel todo = gson.fromJson(jsonTodo.toString(), DailyFoodOverviewModel.class);
            listWeeks.add(todo.getWeek1().getPeriod());
            listWeeks.add(todo.getWeek2().getPeriod());
            listWeeks.add(todo.getWeek3().getPeriod());
            listWeeks.add(todo.getWeek4().getPeriod());
            if (todo.getWeek5() != null)
                listWeeks.add(todo.getWeek5().getPeriod());

            if (isFirstTime && !isCopy) {
                isFirstTime = false;
                // The week tag's number selects the period: "week2" becomes index 1, the second
                // period.
                edtWeek.setText(listWeeks.get(Integer.parseInt(week.replace("week", "")) - 1));
                edtWeek.setTag(week);
            }
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
        }
        // With an id, the first reply leaves the progress dialog for showResult to close; after a
        // month is picked it is closed here.
        if (id == null || isDoneClicked) {
            isDoneClicked = false;
            disProgressDialog();
        }
    }

    /**
     * Handles the reply to save, edit or copy: on "complete" equal to "true" it broadcasts the
     * change, with the year and month from the intent, and closes the screen; otherwise it shows
     * the server's "msg" text.
     */
    @Override
    public void changeMenu(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String complete = jsonObject.getString("complete");
            String message = jsonObject.getString("msg");
            if (complete.equals("true")) {
                LocalBroadcastManager.getInstance(DailyFoodManageActivity.this).sendBroadcast(new Intent("dailyChanged").putExtra("year", year).putExtra("month", month));
                LocalBroadcastManager.getInstance(DailyFoodManageActivity.this).sendBroadcast(new Intent("changes_happened"));
                onBackPressed();
            } else
                ToastUtilsKt.showErrorToast(this, message);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the helper groups, adds their titles to positions and only then wires the day rows,
     * mapping breakfast, morning snack, lunch, afternoon snack and dinner to group indexes 0 to 4
     * in the map's iteration order.
     */
    @Override
    public void showHelpers(String result) {
        DailyNotesHelpersMainModel models = new GsonBuilder().create().fromJson(result, DailyNotesHelpersMainModel.class);
        this.helpers = models;
        for (Map.Entry<String, DailyNotesHelpersModel> entry : models.getHelpers().entrySet()) {
            positions.add(entry.getValue().getTitle());
        }
        initParentViews(llBreakfastContent, 0);
        initParentViews(llMSnackContent, 1);
        initParentViews(llLunchContent, 2);
        initParentViews(llASnackContent, 3);
        initParentViews(llDinnerContent, 4);
    }

    /**
     * When the dialog is showing and currType is 2, the description field is scrolled so it sits
     * just above the dialog. The target position is the screen height minus the dialog height, the
     * field's height and a margin.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (builder != null && builder.getWindow() != null) {
            if (builder != null && builder.isShowing()) {
                if (currType == 2) {
                    heightDiff = builder.getWindow().getDecorView().getHeight();
                    Rect r = new Rect();
                    scrollContent.getWindowVisibleDisplayFrame(r);
                    int[] location = new int[]{0, 0};
                    currEdtDesc.getLocationOnScreen(location);

                    // For example, a 2000 px screen, an 800 px dialog, a 100 px field and a 30 px
                    // margin give a target top of 1070 px.
                    int bot = (height - (heightDiff + currEdtDesc.getHeight() + getResources().
                            getDimensionPixelSize(R.dimen.figma_margin_11)));
                    // A field in the lower half is moved up by scrolling down, one in the upper
                    // half the other way; a field exactly at mid height is left alone.
                    if (height / 2 < location[1]) {
                        //below of screen
                        moveContent(bot, location, 1);
                    } else if (height / 2 > location[1]) {
                        //above of screen
                        moveContent(bot, location, -1);
                    }
                }
            }
        }
    }

    /**
     * Scrolls one pixel per step in direction d and rereads the field's position, stopping once
     * its top equals bot. The loop runs at most height steps, so it ends even if that exact
     * position is never hit.
     */
    private void moveContent(int bot, int[] location, int d) {
        for (int i = 0; i < height; i++) {
            if (location[1] != bot) {
                scrollContent.smoothScrollBy(0, d);
                currEdtDesc.getLocationOnScreen(location);
            }
        }
    }

    /**
     * Returns the nested option texts of option position within helper group mainPos; an unmatched
     * index gives an empty list.
     */
    private ArrayList<String> getChildName(int position) {
        ArrayList<String> childList = new ArrayList<>();
        if (helpers.getHelpers() != null) {
            int groupIndex = 0;
            for (Map.Entry<String, DailyNotesHelpersModel> entry : helpers.getHelpers().entrySet()) {
                if (groupIndex == mainPos) {
                    for (int b = 0; b < entry.getValue().getOptions().size(); b++) {
                        if (b == position) {
                            for (int c = 0; c < entry.getValue().getOptions().get(b).getOptions().size(); c++) {
                                childList.add(entry.getValue().getOptions().get(b).getOptions().get(c));
                            }
                        }
                    }
                }
                groupIndex++;
            }
        }
        return childList;
    }


    /**
     * Returns the option titles of the helper group at index position in the map's iteration
     * order; an index past the last group gives an empty list.
     */
    private ArrayList<String> getMainName(int position) {
        ArrayList<String> childList = new ArrayList<>();
        if (helpers.getHelpers() != null) {
            int groupIndex = 0;
            for (Map.Entry<String, DailyNotesHelpersModel> entry : helpers.getHelpers().entrySet()) {
                if (groupIndex == position) {
                    for (int b = 0; b < entry.getValue().getOptions().size(); b++) {
                        childList.add(entry.getValue().getOptions().get(b).getTitle());
                    }
                }
                groupIndex++;
            }
        }
        return childList;
    }

    /**
     * Shared calendar set on each month pick; only month and year are changed before formatting.
     */
    Calendar calendar = Calendar.getInstance(Locale.UK);
    boolean isDoneClicked = false;

    /**
     * Applies a month and year chosen in the picker: the month name becomes a number, so "3" sets
     * Calendar.MONTH to 2. The old week is cleared because it belonged to the previous month, and
     * weeks for the new month are requested with isDoneClicked set, so showWeeks closes the
     * progress dialog.
     */
    @Override
    public void onDoneAction(String firstItem, String secondItem) {
        String monthNum = DateUtils.getMonthNumNS(secondItem);
        calendar.set(Calendar.MONTH, Integer.parseInt(monthNum) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(firstItem));
        DateFormat dateFormat = new DateFormat(calendar);
        edtYearPicker.setText(dateFormat.getMonthShortYearFormat());
        edtYearPicker.setTag(R.id.year, firstItem);
        edtYearPicker.setTag(R.id.month, monthNum);
        edtWeek.setTag(null);
        edtWeek.setText("");
        isDoneClicked = true;
        presenter.getWeeks(NetworkUtils.getAsyncHttp(this), firstItem, monthNum);
    }

    private TextInputField currentTif;

    /**
     * First of two bottom sheets: names are the helper option titles of one group. err is the
     * description field that will receive the final choice; without loaded helpers only an error
     * toast is shown.
     */
    private void showHelpersTypePopup(ArrayList<String> names, String title, TextInputField err) {
        if (helpers != null) {
            currentTif = err;
            Bundle extras = new Bundle();
            DialogFragment selectTypeFragment = BottomHelpersFragment.newInstance(names, this, false, false,
                    title, extras);

            FragmentManager fm = getSupportFragmentManager();
            selectTypeFragment.show(fm, "BottomDialogFragment");
        } else {
            ToastUtilsKt.showErrorToast(this, getString(R.string.application_refreshCell_item));
        }
    }

    @Override
    public void onHelperSelected(Serializable item, int id, Bundle args) {
        helpersList = getChildName(id);
        showHelpersListPopup();
    }

    int currType;
    private ArrayList<String> helpersList;
    private void showHelpersListPopup() {
        DialogFragment selectTypeFragment = BottomListFragment.newInstance(
                helpersList,
                this,
                getString(R.string.foodMenus_addEditCopy_item),
                0, true);

        FragmentManager fm = getSupportFragmentManager();
        selectTypeFragment.show(fm, "BottomDialogFragment");
    }
    /**
     * Appends the chosen phrase to the remembered description, adding ", " only when text is
     * already there: "Rice" plus "Beans" gives "Rice, Beans".
     */
    @Override
    public void onListItemClicked(int position, int nothing) {
        currentTif.requestFocus();
        String currText = currentTif.getText().toString();
        currentTif.setText(currText + (currText.isEmpty() ? "" : ", ") + helpersList.get(position));
    }
}
