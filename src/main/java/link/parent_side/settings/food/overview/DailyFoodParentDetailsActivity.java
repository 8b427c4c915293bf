/*
 * Shows one week of a month's meal plan to a parent as a list of cards, each opening that menu's
 * view screen. onCreate reads month, year and week from the intent, puts month and year into the
 * base calendar and asks the presenter for the whole month. The presenter answers through
 * showResult, which picks the chosen week and fills the adapter. The week and its number are kept
 * in fields so the cards and click handlers can pass them on, and each click path that acts ends
 * in onViewClicked.
 */
package link.parent_side.settings.food.overview;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.overview.models.DailyFoodOverviewSubItem;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

/**
 * The food menus of one week of the month for the parent, chosen by the "month", "year" and
 * "week" extras; each menu opens its week view. Parents only view menus.
 */
public class DailyFoodParentDetailsActivity extends BaseOverviewActivity implements DailyFoodOverviewParentView,
        SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodWeekPlan>,
        DialogItemClickListener<DailyFoodOverviewModel.DailyFoodWeekPlan> {

    @InjectPresenter
    DailyFoodOverviewParentPresenter presenter;

    @ProvidePresenter
    public DailyFoodOverviewParentPresenter getPresenter() {
        // Hands this activity to the new presenter; the binder calls this method to obtain it.
        return new DailyFoodOverviewParentPresenter(this);
    }

    private final Gson gson = new GsonBuilder().create();
    /**
     * Week picked from the latest response: null until a response yields one, and left unchanged
     * when the week number is not "1" to "5".
     */
    private DailyFoodOverviewModel.DailyFoodOverviewItem week;
    /**
     * Kept as text, for example "3"; matched against "1" to "5" and passed to every sub item.
     */
    private String weekNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getString(R.string.ps_foodMenus_overview_toolbar));
        Intent intent = getIntent();
        String month = intent.getStringExtra("month");
        String year = intent.getStringExtra("year");
        weekNum = intent.getStringExtra("week");

        Calendar calendar = getCalendar();
        // Calendar months start at zero, so a "month" extra of "3" sets MONTH to 2; a missing or
        // non-numeric extra makes parseInt throw NumberFormatException here.
        calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(year));

        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        setListHeader(new BaseCardHead(this, cardInfo));
        initAdapter();
        getList();
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    private void getList() {
        Calendar calendar = getCalendar();
        // Reads year and month back through getCalendar() and adds one, turning MONTH 2 back into
        // "3"; the values set in onCreate reach this request only if getCalendar() returns the
        // same calendar both times.
        presenter.getList(String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1));
    }

    /**
     * The month's plan is nested at data.data.meal_planing; the chosen week is picked from it.
     */
    @Override
    public void showResult(String rawJsonResponse) {
        DailyFoodOverviewModel result;
        try {
            // Invalid JSON or any missing key on this path throws, and the catch turns that into
            // an empty list rather than an error message.
            JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("data").getJSONObject("meal_planing");
            result = gson.fromJson(jsonObject.toString(), DailyFoodOverviewModel.class);
        } catch (Exception e) {
            LogApp.debug("DailyFood", "e " + e.getMessage());
            result = null;
        }
        // weekNum is checked first because switching on a null string throws; a number outside "1"
        // to "5" matches no case and keeps the earlier week.
        if (result != null && weekNum != null) {
            switch (weekNum) {
                case "1":
                    week = result.getWeek1();
                    break;
                case "2":
                    week = result.getWeek2();
                    break;
                case "3":
                    week = result.getWeek3();
                    break;
                case "4":
                    week = result.getWeek4();
                    break;
                case "5":
                    week = result.getWeek5();
                    break;
            }
            updateAdapter(createFlexibleList());
        } else {
            updateAdapter(Collections.emptyList());
        }
    }

    private List<DailyFoodOverviewSubItem> createFlexibleList() {
        List<DailyFoodOverviewSubItem> items = new ArrayList<>();
        if (week == null || week.getPlan() == null) {
            return items;
        }
        for (int i = 0; i < week.getPlan().size(); i++) {
            // Ids come from the index, so the second plan entry gets "DailyFoodOverviewSubItem1";
            // each item also carries the whole week, the week number and this activity as
            // listener.
            items.add(new DailyFoodOverviewSubItem("DailyFoodOverviewSubItem" + i, week, week.getPlan().get(i), weekNum, this));
        }
        return items;
    }

    private void onViewClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item) {
        Intent intent = new Intent(this, DailyFoodViewParentActivity.class);
        // The view screen gets the plan id plus the whole week, not only the tapped entry.
        intent.putExtra("id", item.getId());
        intent.putExtra("week_info", week);
        startActivity(intent);
    }

    @Override
    public void onItemClicked(int actionIconId, DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        // Only the magnifier action opens the view, and the bottom sheet built in onLACMenuClicked
        // offers only that action.
        if (actionIconId == R.drawable.ic_magnifier) {
            onViewClicked(item);
        }
    }

    @Override
    public void onLACButton1Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }

    @Override
    public void onLACMenuClicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> listOfActions = new ArrayList<>();
        listOfActions.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        // This activity is passed as the sheet's listener, along with the item and card info for
        // the chosen action.
        BottomSheetFragment.newInstance(listOfActions, this, item, cardInfo).show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onSwipeBtn1Clicked(DailyFoodOverviewModel.DailyFoodWeekPlan item, CardInfo cardInfo, int position) {
        // The swipe button opens the view directly, without the notifyVisibleItems call the card
        // tap and menu make first.
        onViewClicked(item);
    }
}
