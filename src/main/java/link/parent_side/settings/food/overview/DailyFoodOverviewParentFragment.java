/*
 * Shows a parent the food menu plan for a month as up to five week cards and lets them open a
 * week's details. The year and month strings are kept in fields; getInitialData sets them and
 * initData asks the presenter for that month. Date navigation, the year-month picker and a local
 * "dailyChanged" broadcast each move the shared calendar and request again. The presenter's raw
 * JSON reply comes back through showResult, which builds the cards, while showError empties the
 * list. The card button, the first swipe button and the bottom sheet's View entry lead to
 * onViewClicked, which starts DailyFoodParentDetailsActivity for the week.
 */
package link.parent_side.settings.food.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.parent_side.settings.food.overview.models.DailyFoodOverviewParentHead;
import link.parent_side.settings.food.overview.models.DailyFoodOverviewParentMainItem;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class DailyFoodOverviewParentFragment extends BaseOverviewFragment implements DailyFoodOverviewParentView,
        SwipeCardButtonsListener<DailyFoodOverviewModel.DailyFoodOverviewItem>,
        DialogItemClickListener<DailyFoodOverviewModel.DailyFoodOverviewItem>
{
    @InjectPresenter
    DailyFoodOverviewParentPresenter presenter;

    @ProvidePresenter
    public DailyFoodOverviewParentPresenter getPresenter() {
        // Moxy calls this to build the presenter, giving it the host activity as its context.
        return new DailyFoodOverviewParentPresenter(getActivity());
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new DailyFoodOverviewParentHead(this);
    }

    /**
     * Request values for the presenter; month is unpadded when set here and in the broadcast
     * receiver ("3" for March) but zero-padded by makeRequest ("03").
     */
    private String year, month;

    @Override
    public void getInitialData() {
        year = String.valueOf(getCalendar().get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so March (2) becomes "3".
        month = String.valueOf(getCalendar().get(Calendar.MONTH) + 1);
    }

    @Override
    public void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final Calendar calendar = getCalendar();
                // Each extra falls back to the calendar's current value, so a broadcast without
                // extras just reloads the shown month.
                year = intent.getStringExtra("year") != null ? intent.getStringExtra("year") : String.valueOf(calendar.get(Calendar.YEAR));
                month = intent.getStringExtra("month") != null ? intent.getStringExtra("month") : String.valueOf(calendar.get(Calendar.MONTH) + 1);
                if(year!=null)
                    calendar.set(Calendar.YEAR, Integer.parseInt(year));
                if(month!=null)
                    calendar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
                presenter.getList(year, month);
            }
        };
        // Listens only for the "dailyChanged" action; the receiver is removed again in onDestroy.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("dailyChanged"));
    }

    @Override
    public void initData() {
        presenter.getList(year, month);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initBroadcastReceiver so the receiver stops getting
        // broadcasts once the fragment is destroyed.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void showError(String s) {
        super.showError(s);
        // Any error clears the cards so an earlier month's plan is not left on screen.
        updateAdapter(Collections.emptyList());
    }

    private final Gson gson = new GsonBuilder().create();

    @Override
    public void showResult(String rawJsonResponse) {
        LogApp.debug("DailyFood", "showResult " + rawJsonResponse);
        DailyFoodOverviewModel response;
        try{
            // The plan sits at data.data.meal_planing; a missing level or bad JSON ends in the
            // catch, and the list is cleared instead.
            JSONObject jsonObject = new JSONObject(rawJsonResponse).getJSONObject("data").getJSONObject("data").getJSONObject("meal_planing");
            response = gson.fromJson(jsonObject.toString(), DailyFoodOverviewModel.class);
        }catch (Exception e){
            LogApp.debug("DailyFood","e "+e.getMessage());
            response = null;
        }
        if(response!=null) {
            List<AbstractFlexibleItem<?>> flexibleItems = createFlexibleList(response);
            updateAdapter(flexibleItems);
        }else
            updateAdapter(Collections.emptyList());
    }

    /**
     * Adds one card per non-null week in order 1 to 5, so a month with weeks 1 to 4 gives four
     * cards; each card gets a fixed id string, its week number and a flag for whether that week
     * has a plan.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList(DailyFoodOverviewModel response) {

        List<AbstractFlexibleItem<?>> flexibleItems = new ArrayList<>();

        if (response.getWeek1() != null) {
            DailyFoodOverviewParentMainItem dailyFoodOverviewMainItem = new DailyFoodOverviewParentMainItem("DailyFoodOverviewMainItem1", response.getWeek1(), response.getWeek1().getPlan() != null, "1", this);
            flexibleItems.add(dailyFoodOverviewMainItem);
        }
        if (response.getWeek2() != null) {
            DailyFoodOverviewParentMainItem dailyFoodOverviewMainItem = new DailyFoodOverviewParentMainItem("DailyFoodOverviewMainItem2", response.getWeek2(), response.getWeek2().getPlan() != null, "2", this);
            flexibleItems.add(dailyFoodOverviewMainItem);
        }
        if (response.getWeek3() != null) {
            DailyFoodOverviewParentMainItem dailyFoodOverviewMainItem = new DailyFoodOverviewParentMainItem("DailyFoodOverviewMainItem3", response.getWeek3(), response.getWeek3().getPlan() != null, "3", this);
            flexibleItems.add(dailyFoodOverviewMainItem);
        }
        if (response.getWeek4() != null) {
            DailyFoodOverviewParentMainItem dailyFoodOverviewMainItem = new DailyFoodOverviewParentMainItem("DailyFoodOverviewMainItem4", response.getWeek4(), response.getWeek4().getPlan() != null, "4", this);
            flexibleItems.add(dailyFoodOverviewMainItem);
        }
        if (response.getWeek5() != null) {
            DailyFoodOverviewParentMainItem dailyFoodOverviewMainItem = new DailyFoodOverviewParentMainItem("DailyFoodOverviewMainItem5", response.getWeek5(), response.getWeek5().getPlan() != null, "5", this);
            flexibleItems.add(dailyFoodOverviewMainItem);
        }
        LogApp.debug("DailyFood", "flexibleItems " + flexibleItems.size());
        return flexibleItems;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.ps_foodMenus_overview_toolbar;
    }

    @Override
    public void onYearMonthSet(int year, int month) {
        final Calendar calendar = getCalendar();
        // month is written straight into Calendar.MONTH, so callers pass the zero-based value;
        // makeRequest adds one.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        makeRequest();
    }

    @Override
    public void onItemClicked(int itemId, DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo, int position) {
        // Only the magnifier (View) entry from the bottom sheet acts here.
        if (itemId == R.drawable.ic_magnifier) {
            onViewClicked(item, cardInfo);
        }
    }

    @Override
    public void onLACButton1Clicked(DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // A week with a plan opens its details directly; an empty week opens a bottom sheet with
        // no entries.
        if(item.getPlan()!=null && item.getPlan().size()>0) {
            onViewClicked(item, cardInfo);
        }else {
            BottomSheetFragment.newInstance(new ArrayList<BottomSheetDialogItem>(), this, item, cardInfo)
                    .show(getChildFragmentManager(), "BottomDialogFragment");
        }
    }

    @Override
    public void onLACMenuClicked(DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        // The View entry is offered only when the week has a non-empty plan, so an empty week gets
        // an empty sheet.
        if(item.getPlan()!=null && item.getPlan().size()>0)
            list.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
        BottomSheetFragment.newInstance(list , this, item, cardInfo)
                .show(getChildFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo){
        // The card tag is cast to String and sent as the week; a tag of another type would throw
        // ClassCastException.
        String tag = cardInfo.getTag() != null ? (String) cardInfo.getTag() : null;
        Intent intent = new Intent(getActivity(), DailyFoodParentDetailsActivity.class);
        intent.putExtra("week", tag);
        intent.putExtra("year", item.getYear());
        intent.putExtra("month", item.getMonth());
        intent.putExtra("cardInfo", cardInfo);
        startActivity(intent);
    }

    @Override
    public void onSwipeBtn1Clicked(DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo, int position) {
        onViewClicked(item, cardInfo);
    }

    @Override
    public void onSwipeBtn2Clicked(DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo, int position) {

    }

    @Override
    public void onSwipeBtnDelClicked(DailyFoodOverviewModel.DailyFoodOverviewItem item, CardInfo cardInfo, int position) {

    }

    @Override
    public void onPrevDate() {
        super.onPrevDate();
        // The base class handles the step first, then the calendar's current year and month are
        // requested.
        makeRequest();
    }

    @Override
    public void onNextDate() {
        super.onNextDate();
        makeRequest();
    }

    private void makeRequest(){
        final Calendar calendar = getCalendar();
        year = String.valueOf(calendar.get(Calendar.YEAR));
        int mMonth = calendar.get(Calendar.MONTH) + 1;
        // Zero-pads the 1-based month: Calendar.MONTH 2 gives "03", 11 gives "12".
        month = mMonth < 10 ? "0" + mMonth : String.valueOf(mMonth);
        presenter.getList(year, month);
    }

}
