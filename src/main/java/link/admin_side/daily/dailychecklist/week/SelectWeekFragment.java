/*
 * Shows the risk weeks of the selected month as cards and opens a week's checklist screen from
 * them. initData asks the presenter for the month's weeks. onGotRiskWeeks then fires one
 * assessment check per week. Each check answers through onCheckedForAssessments or
 * onCheckedForAssessmentsFailure, and both decrement requestCount. The adapter is filled only when
 * the count reaches zero. Each week's areAssessments flag decides whether its card menu offers
 * View and Delete or only Add. A confirmed delete clears that flag through onWeekRemoved.
 */
package link.admin_side.daily.dailychecklist.week;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList;
import link.admin_side.daily.dailychecklist.daily.this_week.DailyThisWeekActivity;
import link.admin_side.daily.dailychecklist.week.models.SelectWeekHead;
import link.admin_side.daily.dailychecklist.week.models.SelectWeekOverviewItem;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectWeekFragment extends BaseOverviewFragment implements SelectWeekContract,
        DialogItemClickListener<RiskWeek.RiskWeekItem>, SwipeCardButtonsListener<RiskWeek.RiskWeekItem> {
    /**
     * Replaced on every month load with the values of riskWeek.weeks. createFlexibleList sorts it
     * in place.
     */
    private List<RiskWeek.RiskWeekItem> riskWeekItems = new ArrayList<>();

    boolean check;
    // Pending assessment checks; the list is rebuilt once all have answered
    private AtomicInteger requestCount = new AtomicInteger();
    @InjectPresenter
    SelectWeekPresenter presenter;
    /**
     * Last month response parsed by Gson; null when the body could not be parsed.
     */
    public RiskWeek riskWeek;

    @ProvidePresenter
    public SelectWeekPresenter providePresenter() {
        // The presenter gets an HTTP client built from the hosting activity.
        return new SelectWeekPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        // Builds a new header on each call, with this fragment as both listeners and the current
        // calendar.
        return new SelectWeekHead(this, this, getCalendar());
    }

    @Override
    public void initData() {
        Calendar calendar = getCalendar();
        // Calendar.MONTH counts from 0, so one is added before sending. March is 2 and goes out as
        // "3".
        presenter.getRiskWeeks(String.valueOf(calendar.get(Calendar.MONTH) + 1),
                String.valueOf(calendar.get(Calendar.YEAR)));

    }

    @Override
    public void onGotRiskWeeks(String response) {
        JSONObject result = null;
        try {
            result = new JSONObject(response).getJSONObject("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing failed above, result is still null and riskWeek is treated as having no weeks.
        riskWeek = result != null ? gson.fromJson(result.toString(), RiskWeek.class) : null;

        // A null or empty week map clears riskWeekItems and the adapter.
        if (riskWeek != null && riskWeek.weeks != null && !riskWeek.weeks.isEmpty()) {
            riskWeekItems = new ArrayList<>();
            // HashMap iteration order is not defined and the map keys are dropped here. Display
            // order comes only from the sort in createFlexibleList.
            for (Map.Entry<String, RiskWeek.RiskWeekItem> riskWeekItemEntry : riskWeek.weeks.entrySet()) {
                RiskWeek.RiskWeekItem riskWeekItem = riskWeekItemEntry.getValue();
                riskWeekItems.add(riskWeekItem);
            }
            // Example: four weeks set the count to 4. Whichever answer arrives fourth, success or
            // failure, brings it to 0 and fills the adapter.
            requestCount.set(riskWeekItems.size());
            for (RiskWeek.RiskWeekItem riskWeekItem : riskWeekItems) {
                presenter.checkForAssessments(riskWeekItem);
            }
        } else {
            riskWeekItems = new ArrayList<>();
            updateAdapter(createFlexibleList());
        }
    }

    @Override
    public void onCheckedForAssessments(String response, RiskWeek.RiskWeekItem riskWeekItem) {
        List<DailyDataCheckList.AssesmentObject> assessmentObject = new ArrayList<>();
        try {
            JSONObject result = new JSONObject(response);
            JSONArray resultArray = null;
            // First attempt reads "assesments" as a JSON array. If it is some other type or
            // missing, getJSONArray throws and the catch below tries the object form.
            resultArray = result.getJSONArray("assesments");
            for (int i = 0; i < resultArray.length(); i++) {
                Object jsonStr = resultArray.get(i);
                if (jsonStr != null) {
                    DailyDataCheckList.AssesmentObject assmntObj = gson.fromJson(jsonStr.toString(), DailyDataCheckList.AssesmentObject.class);
                    assessmentObject.add(assmntObj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();

            // "assesments" may also come as an object keyed by index
            JSONObject result;
            JSONObject jsonObject = null;
            try {
                result = new JSONObject(response);
                jsonObject = result.getJSONObject("assesments");
                assessmentObject = new ArrayList<>();
                // Looks up the keys "0", "1" and so on, up to length − 1. A gap stops the loop
                // with the items found so far. For {"0":{…},"2":{…}}, "0" is added, then the
                // lookup of "1" throws.
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject jsonStr = jsonObject.getJSONObject(i + "");
                    if (jsonStr != null) {
                        DailyDataCheckList.AssesmentObject assmntObj = gson.fromJson(jsonStr.toString(), DailyDataCheckList.AssesmentObject.class);
                        assessmentObject.add(assmntObj);
                    }
                }

            } catch (JSONException e1) {
                // When both shapes fail, the list stays empty and the week keeps whatever
                // areAssessments value it already had.
                e1.printStackTrace();
            }

        }
        if (!assessmentObject.isEmpty()) {
            for (int i = 0; i < assessmentObject.size(); i++) {
                // A week counts as having assessments once any one assessment has any of day_1 to
                // day_7 set. This code only ever sets the flag to true.
                if (assessmentObject.get(i).day_1 != null || assessmentObject.get(i).day_2 != null || assessmentObject.get(i).day_3 != null ||
                        assessmentObject.get(i).day_4 != null || assessmentObject.get(i).day_5 != null || assessmentObject.get(i).day_6 != null ||
                        assessmentObject.get(i).day_7 != null) {
                    riskWeekItem.areAssessments = true;
                    break;
                }

            }


        }
        // This decrement runs after every parse outcome, including both catch paths, so each
        // answered week is counted exactly once.
        if (requestCount.decrementAndGet() == 0) {
            updateAdapter(createFlexibleList());
        }
    }

    @Override
    public void onCheckedForAssessmentsFailure() {
        // Failed or incomplete checks count as answered too. Without this, one failed week would
        // keep the list from ever being built.
        if (requestCount.decrementAndGet() == 0) {
            updateAdapter(createFlexibleList());
        }
    }

    List<AbstractFlexibleItem<?>> createFlexibleList() {
        List<AbstractFlexibleItem<?>> sendItem1 = new ArrayList<>();
        // An empty result still goes to updateAdapter, which is how an empty month clears the
        // screen.
        if (riskWeekItems == null || riskWeekItems.isEmpty()) return sendItem1;
        // weeknum is compared as text, so "10" sorts before "9". A null weeknum makes compareTo
        // throw.
        Collections.sort(riskWeekItems, (o1, o2) -> o1.weeknum.compareTo(o2.weeknum));
        for (int i = 0; i < riskWeekItems.size(); i++) {
            // Item ids follow the sorted position, so SelectWeekOverviewItem_0 is the week whose
            // weeknum sorts first.
            sendItem1.add(new SelectWeekOverviewItem("SelectWeekOverviewItem_" + i, riskWeekItems.get(i), this));
        }
        return sendItem1;
    }

    @Override
    public void getInitialData() {

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.dailyChecklist_selectWeek_overview_toolbar;
    }




    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void onWeekRemoved(RiskWeek.RiskWeekItem weekItem) {
        // Clearing the flag makes the card menu offer Add instead of View and Delete. Items are
        // matched by start date, ignoring case, and every item with that date is redrawn.
        weekItem.areAssessments = false;
        for (AbstractFlexibleItem<?> item : flexibleAdapter.getCurrentItems()) {
            if (item instanceof SelectWeekOverviewItem) {
                if (((SelectWeekOverviewItem) item).getRiskWeekItem().start.equalsIgnoreCase(weekItem.start)) {
                    flexibleAdapter.updateItem(item);
                }
            }
        }
    }

    @Override
    public void onNextDate() {
        super.onNextDate();
        // After the base class steps the date, initData reloads the weeks for the month in
        // getCalendar().
        initData();
    }

    @Override
    public void onPrevDate() {
        super.onPrevDate();
        initData();
    }

    public void showDialog(RiskWeek.RiskWeekItem riskWeekItem) {
        AlertDialog.Builder warnDialog = new AlertDialog.Builder(getActivity());
        // The dialog cannot be dismissed by tapping outside it. Only the delete button calls
        // removeWeek, and its outcome comes back through onWeekRemoved.
        warnDialog.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_delete), (dialog, which) -> {
                    presenter.removeWeek(riskWeekItem);
                    dialog.dismiss();
                }
        ).setNegativeButton(getString(R.string.application_alert_action_cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = warnDialog.create();
        alertDialog.setTitle(getString(R.string.application_alert_warning));
        alertDialog.setMessage(getString(R.string.application_alert_deleting));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @Override
    public void onLACButton1Clicked(RiskWeek.RiskWeekItem riskWeekItem, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // Both branches end in startWeekActivity; the flag only selects which of the two handlers
        // runs.
        if (riskWeekItem.areAssessments) {
            onViewClicked(riskWeekItem);
        } else {
            onAddClicked(riskWeekItem);
        }
    }

    @Override
    public void onSwipeBtn1Clicked(RiskWeek.RiskWeekItem riskWeekItem, CardInfo cardInfo, int position) {
        if (riskWeekItem.areAssessments) {
            onViewClicked(riskWeekItem);
        } else {
            onAddClicked(riskWeekItem);
        }
    }

    @Override
    public void onSwipeBtn2Clicked(RiskWeek.RiskWeekItem riskWeekItem, CardInfo cardInfo, int position) {
    }

    @Override
    public void onSwipeBtnDelClicked(RiskWeek.RiskWeekItem riskWeekItem, CardInfo cardInfo, int position) {
    }

    @Override
    public void onLACMenuClicked(RiskWeek.RiskWeekItem riskWeekItem, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        ArrayList<BottomSheetDialogItem> menuItems = new ArrayList<>();
        // Menu entries are identified by their icon resource, which onItemClicked switches on.
        if (riskWeekItem.areAssessments) {
            menuItems.add(new BottomSheetDialogItem(R.drawable.ic_magnifier, "View"));
            menuItems.add(new BottomSheetDialogItem(R.drawable.ic_delete, "Delete", R.attr._Alert_color));
        } else menuItems.add(new BottomSheetDialogItem(R.drawable.ic_add_btn, "Add"));

        BottomSheetFragment.newInstance(menuItems, this, riskWeekItem, cardInfo).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onItemClicked(int iconResource, RiskWeek.RiskWeekItem riskWeekItem, CardInfo cardInfo, int position) {
        // ic_delete asks for confirmation before removing. Add and View open the week screen
        // directly. Any other icon id does nothing.
        switch (iconResource) {
            case R.drawable.ic_delete:
                showDialog(riskWeekItem);
                break;
            case R.drawable.ic_add_btn:
                onAddClicked(riskWeekItem);
                break;
            case R.drawable.ic_magnifier:
                onViewClicked(riskWeekItem);
                break;
        }
    }

    private void onAddClicked(RiskWeek.RiskWeekItem riskWeekItem) {
        startWeekActivity(riskWeekItem);
    }

    private void onViewClicked(RiskWeek.RiskWeekItem riskWeekItem) {
        startWeekActivity(riskWeekItem);
    }

    private void startWeekActivity(RiskWeek.RiskWeekItem riskWeekItem) {
        Intent intent = new Intent(getActivity(), DailyThisWeekActivity.class);
        // Passes week number and year as the strings from the server, with isSelectWeek set to
        // true.
        intent.putExtra("week", riskWeekItem.weeknum)
                .putExtra("year", riskWeekItem.year)
                .putExtra("isSelectWeek", true);
        startActivity(intent);
    }

    @Override
    public void onYearMonthSet(int year, int month) {
        Calendar calendar = getCalendar();
        // month is stored as given, and Calendar.MONTH counts from 0. initData then adds one
        // before sending.
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        SelectWeekHead selectWeekHead = (SelectWeekHead) getHeader();
        if (selectWeekHead != null)
            selectWeekHead.setCalendar(calendar);
        initData();
    }
}
