/*
 * Shows a parent one week's food menu: a header card with the menu title and the week's date span,
 * and five foldable sections (breakfast, mSnack, lunch, aSnack, dinner), each listing a menu for
 * Monday to Sunday. onCreate picks a year, month and id from a push payload, from a passed week
 * item, or from today's date, and asks the presenter for that menu. showResult takes the menu
 * JSON, stores it in dailyFoodViewModel and fills the cards. The week span comes from the week
 * item, from the push's week number through a Calendar, or from a second getList request read in
 * showMainRequestResult, which needs dailyFoodViewModel to be set already.
 */
package link.parent_side.settings.food.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Locale;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.push.PushModel;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.CroutonUtils;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.TextUtils;
import link.parent_side.settings.food.data.DailyFoodViewParentModel;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyFoodViewParentActivity extends BaseOverviewActivity implements DailyFoodViewParentView {
    @InjectPresenter
    DailyFoodViewParentPresenter presenter;
    /**
     * Set only by showResult and read by showMainRequestResult and initParentViews, so those two
     * must run after a menu response has been parsed.
     */
    DailyFoodViewParentModel dailyFoodViewModel;
    private LeftAvatarCard menuCard;
    private TextView cardWeekTxt;
    /**
     * Together with foodWeekInfo this picks the request path in onCreate and the header path in
     * showResult; the push payload takes precedence when both extras are present.
     */
    PushModel pushModel;
    DailyFoodOverviewModel.DailyFoodOverviewItem foodWeekInfo;
    private InfocellHelperView infocellHelper;
    FilterUtils filterUtils;
    LinearLayout llRoom1, llRoomContent, llBreakfastContent, llMSnackContent, llLunchContent , llASnackContent , llDinnerContent;
    LeftIconSpoiler spoilChildren;
    LeftIconSpoiler spoilBreakfast, spoilMSnack, spoilLunch, spoilASnack, spoilDinner;
    /**
     * Holds the last span built by showMainRequestResult, in the form "<start_short> <year> -
     * <end_short> <year>".
     */
    String weekRange;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base class's onCreate may already have finished the activity, and stopping here
        // avoids inflating views and sending requests for a screen that will not be shown.
        if (isFinishing()) {
            return;
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_daily_food_parent_view);

        setTextToActionBar(getString(R.string.ps_foodMenus_view_toolbar));

        // Both extras are optional, and a null result selects the next fallback below.
        pushModel = (PushModel) getIntent().getSerializableExtra("babysPushOption");
        foodWeekInfo = (DailyFoodOverviewModel.DailyFoodOverviewItem) getIntent().getSerializableExtra("week_info");

        init();

        if(pushModel != null) {

            // The notification id is the push message id parsed as an int, so a non-numeric id
            // throws NumberFormatException before any request is sent.
            NotificationManager notificationManager_ = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager_.cancel(Integer.parseInt(pushModel.getMessageId()));

            pushModel.getOption().getDay();
            final String month = pushModel.getOption().getMonth();

            final String year = pushModel.getOption().getYear();
            LogApp.debug("year", year);

            // Only the push payload's own id is used on this path; the "id" intent extra is
            // ignored.
            presenter.getFoodView(NetworkUtils.getAsyncHttp(this), year, month, pushModel.getOption().getId());
        }else{
            // The week item supplies year and month, and the menu id comes from the separate "id"
            // extra.
            if(foodWeekInfo != null) {
                presenter.getFoodView(NetworkUtils.getAsyncHttp(this), foodWeekInfo.getYear(), foodWeekInfo.getMonth(), getIntent().getStringExtra("id"));
            }else {
                final Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is 0-based, so one is added to match the 1-based month that the
                // push path uses.
                presenter.getFoodView(NetworkUtils.getAsyncHttp(this), String.valueOf(cal.get(Calendar.YEAR)), String.valueOf(cal.get(Calendar.MONTH) + 1), getIntent().getStringExtra("id"));
            }
        }
    }

    /**
     * Must run before any request result arrives, since showResult writes into menuCard,
     * cardWeekTxt and the meal containers found here.
     */
    public void init() {

        filterUtils = new FilterUtils();

        menuCard = findViewById(R.id.activity_daily_food_parent_card);
        menuCard.setLeftImageIcon(R.drawable.ic_foodmenu);
        menuCard.showTableView();
        cardWeekTxt = menuCard.addTitleForStringValue(R.string.ps_foodMenus_overview_item_week);

        infocellHelper = findViewById(R.id.activity_daily_food_parent_infocell);

        llRoom1 = findViewById(R.id.llRoom1);
        llRoomContent = findViewById(R.id.llRoomContent);
        // The room list and the children spoiler are hidden for good on this screen; nothing below
        // shows them again.
        llRoomContent.setVisibility(View.GONE);
        llBreakfastContent = findViewById(R.id.llBreakfastContent);
        llMSnackContent = findViewById(R.id.llMSnackContent);
        llLunchContent = findViewById(R.id.llLunchContent);
        llASnackContent = findViewById(R.id.llASnackContent);
        llDinnerContent = findViewById(R.id.llDinnerContent);

        spoilChildren = findViewById(R.id.spoilChildren);
        spoilChildren.setVisibility(View.GONE);
        spoilBreakfast = findViewById(R.id.spoilBreakfast);
        spoilMSnack = findViewById(R.id.spoilMSnack);
        spoilLunch = findViewById(R.id.spoilLunch);
        spoilASnack = findViewById(R.id.spoilASnack);
        spoilDinner = findViewById(R.id.spoilDinner);

        // Each spoiler toggles only its own meal container through FilterUtils.
        spoilBreakfast.setOnClickListener(setListener(spoilBreakfast, llBreakfastContent));
        spoilMSnack.setOnClickListener(setListener(spoilMSnack, llMSnackContent));
        spoilLunch.setOnClickListener(setListener(spoilLunch, llLunchContent));
        spoilASnack.setOnClickListener(setListener(spoilASnack, llASnackContent));
        spoilDinner.setOnClickListener(setListener(spoilDinner, llDinnerContent));

        // The listeners have to be attached first, or these clicks would do nothing. Each click
        // runs one toggle, so every meal section opens in the state one showHideItems call gives
        // from the layout's starting state.
        spoilBreakfast.performClick();
        spoilMSnack.performClick();
        spoilLunch.performClick();
        spoilASnack.performClick();
        spoilDinner.performClick();
    }

    /**
     * Returns a listener that runs FilterUtils' show/hide toggle on the spoiler and its container
     * each time it is clicked.
     */
    private View.OnClickListener setListener(final LeftIconSpoiler leftIconSpoiler, final LinearLayout rootView) {
        return v -> {
            filterUtils.showHideItems(leftIconSpoiler, rootView);
        };
    }

    /**
     * Overload for a plain ImageView trigger, which also hands the activity to FilterUtils.
     */
    private View.OnClickListener setListener(final ImageView viewFilter, final LinearLayout rootView) {
        return v -> {
            filterUtils.showHideItems(DailyFoodViewParentActivity.this, viewFilter, rootView);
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
    public void showError(final String error) {
        // A null message falls back to the generic error string, so the failure notice always has
        // text.
        CroutonUtils.showMsgFailure(this, error == null ? getString(R.string.error_smth) : error);
    }

    /**
     * Reads data.result from the response into dailyFoodViewModel, sets the header by one of three
     * paths, then fills the five meal cards.
     */
    @Override
    public void showResult(String jsonData) {
        LogApp.debug("DailyFood", "showResult " + jsonData);

        try {
            final JSONObject jsonObject = new JSONObject(jsonData);
            dailyFoodViewModel = new GsonBuilder().create().fromJson(jsonObject.getJSONObject("data").getJSONObject("result").toString(), DailyFoodViewParentModel.class);

            LogApp.debug("dailyFoodViewModel", dailyFoodViewModel.getDate());

            // A week item with a month already carries its start and end labels, so the header is
            // set at once with the year added after each label.
            if(foodWeekInfo != null &&  foodWeekInfo.getMonth() != null) {
                String title = TextUtils.isEmpty(dailyFoodViewModel.getTitle()) ? getString(R.string.n_a) : StringUtils.capitalize(dailyFoodViewModel.getTitle());
                menuCard.setTitle(title);
                cardWeekTxt.setText(DateUtils.getMonthFullReplace(foodWeekInfo.getStart_short() +" "+ foodWeekInfo.getYear()+ " - "+foodWeekInfo.getEnd_short() +" "+ foodWeekInfo.getYear()));

            }else {

                // A week item without a month: year and month are cut out of the menu's date. For
                // "2023-04-17" the year is "2023", the text between the first and last dash is
                // "04", and a single leading zero is dropped, giving "4".
                if(foodWeekInfo != null) {
                    final String year = dailyFoodViewModel.getDate().substring(0, dailyFoodViewModel.getDate().indexOf("-"));
                    String month = dailyFoodViewModel.getDate().substring(dailyFoodViewModel.getDate().indexOf("-") + 1,dailyFoodViewModel.getDate().lastIndexOf("-"));
                    if(month.startsWith("0")) {
                        month = month.substring(1, month.length());
                    }

                    LogApp.debug("dailyFoodViewModel", year);
                    LogApp.debug("dailyFoodViewModel", month);

                    // The title and week text are not set on this path; showMainRequestResult sets
                    // them once the month's listing comes back.
                    presenter.getList(NetworkUtils.getAsyncHttp(this), year, month);

                }else {
                    // With neither a week item nor a push payload (the current-month request) the
                    // header stays unset and only the meal cards are filled.
                    if(pushModel != null) {
                        String year = pushModel.getOption().getYear();
                        String month = pushModel.getOption().getMonth();
                        // The week key from the menu, such as "week3", becomes "3" for
                        // WEEK_OF_MONTH; a value that is still not numeric throws and ends
                        // showResult in the catch.
                        String week = dailyFoodViewModel.getWeek().replace("week", "");


                        // The week range is worked out from the push year, month and week number
                        // with Monday as the first day of the week and week 1 holding the 1st, as
                        // the overview's weeks are. Each set call only records a field until the
                        // calendar is read again, so the order of the WEEK_OF_MONTH, YEAR, MONTH
                        // and DAY_OF_WEEK calls decides which date the calendar settles on.
                        Calendar calendar = Calendar.getInstance(Locale.UK);
                        calendar.setFirstDayOfWeek(Calendar.MONDAY);
                        calendar.setMinimalDaysInFirstWeek(1);
                        calendar.set(Calendar.WEEK_OF_MONTH, Integer.parseInt(week));
                        LogApp.debug("DailyFood", "week " + week);
                        calendar.set(Calendar.YEAR, Integer.parseInt(year));
                        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                        calendar.set(Calendar.DAY_OF_WEEK, 1);
                        // The begin date is read six days before the DAY_OF_WEEK setting, which is
                        // the Monday of that week. The end date is read six days after the begin
                        // date, which makes a seven-day span.
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                        final String weekBegin = new DateFormat(calendar).getCurrentDateFormat();
                        LogApp.debug("DailyFood", "weekBegin " + weekBegin);
                        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 6);
                        final String weekEnd = new DateFormat(calendar).getCurrentDateFormat();
                        LogApp.debug("DailyFood", "weekEnd " + weekEnd);

                        // An empty title shows the n/a string; otherwise its first letter is made
                        // upper case.
                        String title = TextUtils.isEmpty(dailyFoodViewModel.getTitle()) ? getString(R.string.n_a) : StringUtils.capitalize(dailyFoodViewModel.getTitle());
                        menuCard.setTitle(title);
                        cardWeekTxt.setText(DateUtils.getMonthFullReplace(weekBegin +" - " +weekEnd));
                    }
                }
            }

            // The numbers 1 to 5 choose the meal in initParentViews. If a later meal's data
            // throws, the cards filled before it stay filled.
            initParentViews(llBreakfastContent, 1);
            initParentViews(llMSnackContent, 2);
            initParentViews(llLunchContent, 3);
            initParentViews(llASnackContent, 4);
            initParentViews(llDinnerContent, 5);


        } catch (Exception e) {
            // Any failure here, from bad JSON to a missing date dash or a null plan entry, is only
            // logged, and the screen keeps whatever was set before it.
            LogApp.debug("DailyFood", "e " + e.getMessage());
        }

    }

    @Override
    public void showMainRequestError(String error) {
        CroutonUtils.showMsgFailure(this, error);
    }

    /**
     * Looks up the current menu's week key under data.data.meal_planing and turns its start_short
     * and end_short labels into the header span, adding the given year after each one.
     */
    @Override
    public void showMainRequestResult(String jsonData, String year) {

        try {
            // dailyFoodViewModel must already hold the menu from showResult; if it is null this
            // throws a NullPointerException, which the JSONException catch below does not handle.
            JSONObject jsonObject = new JSONObject(jsonData).getJSONObject("data").getJSONObject("data").getJSONObject("meal_planing");
            jsonObject = jsonObject.getJSONObject(dailyFoodViewModel.getWeek());
            // For year "2023" the text reads "<start_short> 2023 - <end_short> 2023", and
            // DateUtils.getMonthFullReplace then rewrites it for display.
            weekRange = jsonObject.getString("start_short") +" "+ year+ " - "+jsonObject.getString("end_short") +" "+ year;
            LogApp.debug("dailyFoodViewModel", weekRange);
            if(weekRange != null) {
                String title = TextUtils.isEmpty(dailyFoodViewModel.getTitle()) ? getString(R.string.n_a) : StringUtils.capitalize(dailyFoodViewModel.getTitle());
                menuCard.setTitle(title);
                cardWeekTxt.setText(DateUtils.getMonthFullReplace(weekRange));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the ViewCard inside the given meal container and adds one row per weekday, Monday to
     * Sunday, holding that day's menu for the chosen meal.
     */
    private void initParentViews(final LinearLayout inflatedListView, final int timesOfDay) {
        final ViewCard itemView = inflatedListView.findViewById(R.id.daily_food_meal_item_card);
        String monday, tuesday, wednesday, thursday, friday, saturday, sunday;
        final DailyFoodViewParentModel.DailyFoodWeekMenu plan = dailyFoodViewModel.getPlan();

        // 1 is breakfast, 2 mSnack, 3 lunch and 4 aSnack; any other value, 5 included, falls to
        // dinner.
        switch (timesOfDay) {
            case 1:
                // Each chain assumes that the day, its food and the meal are all present. A null
                // anywhere throws, and showResult's catch stops the remaining meals.
                monday = plan.getMonday().getFood().getBreakfast().getMenu();
                tuesday = plan.getTuesday().getFood().getBreakfast().getMenu();
                wednesday = plan.getWednesday().getFood().getBreakfast().getMenu();
                thursday = plan.getThursday().getFood().getBreakfast().getMenu();
                friday = plan.getFriday().getFood().getBreakfast().getMenu();
                saturday = plan.getSaturday().getFood().getBreakfast().getMenu();
                sunday = plan.getSunday().getFood().getBreakfast().getMenu();
                break;
            case 2:
                monday = plan.getMonday().getFood().getmSnack().getMenu();
                tuesday = plan.getTuesday().getFood().getmSnack().getMenu();
                wednesday = plan.getWednesday().getFood().getmSnack().getMenu();
                thursday = plan.getThursday().getFood().getmSnack().getMenu();
                friday = plan.getFriday().getFood().getmSnack().getMenu();
                saturday = plan.getSaturday().getFood().getmSnack().getMenu();
                sunday = plan.getSunday().getFood().getmSnack().getMenu();
                break;
            case 3:
                monday = plan.getMonday().getFood().getLunch().getMenu();
                tuesday = plan.getTuesday().getFood().getLunch().getMenu();
                wednesday = plan.getWednesday().getFood().getLunch().getMenu();
                thursday = plan.getThursday().getFood().getLunch().getMenu();
                friday = plan.getFriday().getFood().getLunch().getMenu();
                saturday = plan.getSaturday().getFood().getLunch().getMenu();
                sunday = plan.getSunday().getFood().getLunch().getMenu();
                break;
            case 4:
                monday = plan.getMonday().getFood().getaSnack().getMenu();
                tuesday = plan.getTuesday().getFood().getaSnack().getMenu();
                wednesday = plan.getWednesday().getFood().getaSnack().getMenu();
                thursday = plan.getThursday().getFood().getaSnack().getMenu();
                friday = plan.getFriday().getFood().getaSnack().getMenu();
                saturday = plan.getSaturday().getFood().getaSnack().getMenu();
                sunday = plan.getSunday().getFood().getaSnack().getMenu();
                break;
            default:
                monday = plan.getMonday().getFood().getDinner().getMenu();
                tuesday = plan.getTuesday().getFood().getDinner().getMenu();
                wednesday = plan.getWednesday().getFood().getDinner().getMenu();
                thursday = plan.getThursday().getFood().getDinner().getMenu();
                friday = plan.getFriday().getFood().getDinner().getMenu();
                saturday = plan.getSaturday().getFood().getDinner().getMenu();
                sunday = plan.getSunday().getFood().getDinner().getMenu();
                break;
        }


        // The rows are added in calendar order, so the card reads Monday first and Sunday last,
        // whatever the order in the JSON.
        itemView.addTitleAndValue(R.string.foodMenus_view_item_monday_android, monday);
        itemView.addTitleAndValue(R.string.foodMenus_view_item_tuesday_android, tuesday);
        itemView.addTitleAndValue(R.string.foodMenus_view_item_wednesday_android, wednesday);
        itemView.addTitleAndValue(R.string.foodMenus_view_item_thursday_android, thursday);
        itemView.addTitleAndValue(R.string.foodMenus_view_item_friday_android, friday);
        itemView.addTitleAndValue(R.string.foodMenus_view_item_saturday_android, saturday);
        itemView.addTitleAndValue(R.string.foodMenus_view_item_sunday_android, sunday);
    }

    /**
     * Joins title and value with a space and makes bold everything after the first colon. For
     * "Monday:" and "Soup" the bold part is " Soup".
     */
    private SpannableString getSizeString(String title, String value) {
        final String fullTxt = title + " " + value;
        SpannableString spannableString = new SpannableString(fullTxt);
        // With no colon in the text, indexOf gives -1, the start becomes 0, and the whole string
        // is bold.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), fullTxt.indexOf(":")+1, fullTxt.length(), 0);
        return spannableString;
    }

    @Override
    public void manageHelpersVisibility() {
        // isInfoOptionSelected comes from the base activity; the help cell is shown only while
        // that option is on and is removed from the layout otherwise.
        infocellHelper.setVisibility(isInfoOptionSelected ? View.VISIBLE : View.GONE);
    }

}
