/*
 * Holds the parts shared by the daily calendar screens, with subclasses supplying child, titles
 * and data. onCreate reads the mode extras, finds the views and calls initAdapter; a subclass then
 * calls initUI, which wires the calendar widget to this class and configures the three charts.
 * Navigating months moves currentCalendar and calls requestMonthData, selecting a day moves
 * selectedDayCalendar and calls displayDayData, and calendarDaysWithEvents feeds both the day
 * badges and the chart series. Menu items switch between month, week and chart views, and a local
 * broadcast receiver, live only between onResume and onPause, passes bottom sheet saves to
 * onBottomSheetDialogSaveClicked.
 */
package link.admin_side.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import link.admin_side.daily.common.BottomSheetInputEvent;
import link.admin_side.setting.risk_assessments.DateFormatter;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.charts.DayAxisValueFormatter;
import link.general.models.CardInfo;
import link.general.models.MenuOption;
import link.general.models.TitleValuePair;
import link.general.push.PushFirebaseMessagingService;
import link.general.push.PushModel;
import link.general.robotocalendar.CalendarEvent;
import link.general.robotocalendar.CalendarEventsCount;
import link.general.robotocalendar.CalendarWidget;
import link.general.robotocalendar.CalendarWidgetListener;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.utils.ImageUtils;

import moxy.presenter.InjectPresenter;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Common screen of the daily calendars of one child (bottles, nappies, sleeps, sun cream,
 * temperatures): the child's card, a month calendar with a badge per day, line, bar and column
 * charts of the month, and the list of records of the selected day.
 * The "parent" extra opens it for the parent app, "isFeed" for a record of the feed and
 * "babysPushOption" for a push.
 */
public abstract class BaseDailyCalendarOverviewActivity extends BaseOverviewActivity
        implements BaseDailyCalendarContract, CalendarWidgetListener {

    /**
     * Assigned by Moxy through BaseDailyCalendarOverviewActivity$$PresentersBinder, which creates
     * a new BaseDailyCalendarPresenter for this field.
     */
    @InjectPresenter
    public BaseDailyCalendarPresenter basePresenter;

    /**
     * Looked up in onCreate after super.onCreate; if the activity is already finishing there they
     * stay null, and initUI and the chart methods expect them set.
     */
    protected LeftAvatarCard childCard;
    protected InfocellHelperView infocellHelper;
    protected CalendarWidget calendarWidget;
    protected ViewGroup chartsView;
    protected LeftIconSpoiler dateSpoiler;

    /**
     * Found inside chartsView by initChartUI; all three show the same per-day counts and the menu
     * decides which one is visible.
     */
    protected LineChart chart;
    protected BarChart chartBar;
    protected HorizontalBarChart chartBarHorizontal;

    /**
     * Read once from the chart title getters in initChartUI and used only when setData creates new
     * data sets.
     */
    protected String set1Title;
    protected String barDataSet1Title;
    protected String barDataSetHor1Title;

    /**
     * The month shown, on its first day, so month navigation and per-day indexing start at day 1.
     */
    protected final Calendar currentCalendar = TotalApp.getCalendar();
    /**
     * Day whose records are shown; onCalendarDateSelected sets it before calling displayDayData,
     * and isFutureDateSelected compares it with the coming midnight.
     */
    protected final Calendar selectedDayCalendar = TotalApp.getCalendar();

    protected final ArrayList<CalendarEvent> calendarItems = new ArrayList<>();
    /**
     * Feeds the day badges, searched by date, and the charts, read by position: element i is drawn
     * as day i + 1 whatever its date, so for the charts it must run from day 1 in order with no
     * gaps.
     */
    protected final ArrayList<BaseDailyCalendarEvent> calendarDaysWithEvents = new ArrayList<>();

    /**
     * Replaced by fillChartEntriesAndSet on every chart fill.
     */
    protected ArrayList<Entry> entries = new ArrayList<>();
    private ArrayList<BarEntry> barEntries = new ArrayList<>();
    /**
     * Largest count seen by fillChartEntriesAndSet; this class only raises it.
     */
    protected float maxValue = 0f;

    protected PushModel pushModel;
    private boolean pushMode;
    private boolean feedMode;
    private boolean parentMode;
    /**
     * View mode flags read by getOptions. Chart mode leaves calendarWeekViewMode unchanged;
     * getOptions tests chartsViewMode first, and the week and month views both clear it.
     */
    private boolean calendarWeekViewMode;
    private boolean chartsViewMode;
    private boolean selectedDateDataShown;

    /**
     * Each setChartType method sets one of these true and the other three false, and getOptions
     * marks the true one as selected; line is the starting type.
     */
    private boolean chartTypeLine = true;
    private boolean chartTypeBar;
    private boolean chartTypeArea;
    private boolean chartTypeColumn;

    // BottomSheetInputDialog hands its result on as a local broadcast
    private final BroadcastReceiver broadcastBSDSave = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                // The extra must be a BottomSheetInputEvent; any other Serializable under this key
                // makes the cast throw ClassCastException.
                onBottomSheetDialogSaveClicked((BottomSheetInputEvent) intent.getSerializableExtra("BottomSheetInputDialogAction"));
            }
        }
    };

    {
        // The instance initializer runs before onCreate, so both calendars are set up before any
        // callback reads them.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Weeks start on Monday for both calendars, which decides week-based Calendar fields such
        // as WEEK_OF_MONTH.
        currentCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        selectedDayCalendar.setFirstDayOfWeek(Calendar.MONDAY);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_base_calendar_daily;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The modes are read before super.onCreate, which already asks for the menu options.
        parentMode = getIntent().getBooleanExtra("parent", false);
        feedMode = getIntent().getBooleanExtra("isFeed", false);
        // A missing extra gives null, so a normal start has pushMode false.
        pushModel = (PushModel) getIntent().getSerializableExtra(PushFirebaseMessagingService.PUSH_MODEL);
        pushMode = pushModel != null;
        super.onCreate(savedInstanceState);
        // When super.onCreate has finished the activity, the view lookups, helper and adapter
        // setup are skipped.
        if (isFinishing()) {
            return;
        }
        childCard = findViewById(R.id.base_daily_calendar_header_child_card);
        infocellHelper = findViewById(R.id.base_daily_calendar_header_info_cell);
        calendarWidget = findViewById(R.id.base_daily_calendar_header_calendar_widget);
        calendarWidget.setPrimaryBadgeBackground(ContextCompat.getDrawable(this, R.drawable.calendar_widget_bg_badge_wet));
        chartsView = findViewById(R.id.base_daily_calendar_header_charts);
        dateSpoiler = findViewById(R.id.activity_base_calendar_daily_date_lis);
        addInfoCellHelper(infocellHelper);
        initAdapter();
    }

    /**
     * Called by each screen once its child is known.
     */
    protected void initUI() {
        setTextToActionBar(getToolbarTitle());
        // From here the widget reports month navigation, date selection and badge requests to this
        // class.
        calendarWidget.setCalendarWidgetListener(this);
        // today is marked only when the screen isn't opened for a feed or push record
        if (!pushMode && !feedMode) {
            calendarWidget.markTodayByDefault(true);
        }
        dateSpoiler.setIconDrawable(getDateSpoilerDrawableRes());
        updateLeftAvatarCard();
        manageHelpersVisibility();
        // Charts are found and configured last; setChartData or setData before initUI would find
        // them null.
        initChartUI();
    }

    /**
     * Fills the child's card from the screen's child: name, age, avatar and the card's rows.
     */
    protected void updateLeftAvatarCard() {
        childCard.setTitle(getChildSelectorTitle());
        childCard.setSubTitle(getChildSelectorSubtitle());
        childCard.loadAvatar(getChildSelectorAvatar());
        childCard.showTableView();
        // Clearing the table first lets the card be refreshed without duplicated rows.
        childCard.resetTable();
        CardInfo cardInfo = getCardInfo();
        if (cardInfo != null) {
            for (TitleValuePair pair : cardInfo.getPairs()) {
                childCard.addTitleAndValue(pair.getTitleRes(), pair.getValue());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a save broadcast while the screen is paused does not
        // reach it; the action string must match the one the broadcast is sent with.
        getLocalBroadcastManager().registerReceiver(broadcastBSDSave, new IntentFilter("BottomSheetInputDialogAction"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause pairs with the register in onResume, so the receiver is not
        // registered twice.
        getLocalBroadcastManager().unregisterReceiver(broadcastBSDSave);
    }

    public abstract String getToolbarTitle();

    public abstract CardInfo getCardInfo();

    public abstract String getChildSelectorTitle();

    public abstract String getChildSelectorSubtitle();

    public abstract String getChildSelectorAvatar();

    public abstract long getChildId();

    public abstract int getDateSpoilerDrawableRes();

    /**
     * Called after currentCalendar has been moved to the month navigated to.
     */
    public abstract void requestMonthData();

    /**
     * Called with the date picked on the widget and from displaySelectedDayData;
     * selectedDayCalendar already holds that day on the selection path.
     */
    public abstract void displayDayData(Date date);

    /**
     * Does nothing here; a subclass can override it to act on the event the bottom sheet broadcast
     * carries.
     */
    public void onBottomSheetDialogSaveClicked(BottomSheetInputEvent inputDialogEvent) {
    }

    public boolean isPushMode() {
        return pushMode;
    }

    public boolean isFeedMode() {
        return feedMode;
    }

    public boolean isParentMode() {
        return parentMode;
    }

    public boolean isCalendarWeekViewMode() {
        return calendarWeekViewMode;
    }

    public boolean isChartsViewMode() {
        return chartsViewMode;
    }

    /**
     * True for tomorrow or later.
     */
    public boolean isFutureDateSelected() {
        // Example: at 15:00 today currentDate becomes today 00:00, then midnight at the start of
        // tomorrow; a selection at that midnight is not before it and counts as future, while
        // today at 23:59 does not.
        Calendar currentDate = TotalApp.getCalendar();
        resetTime(currentDate);
        currentDate.add(Calendar.DATE, 1);
        return !selectedDayCalendar.before(currentDate);
    }

    /**
     * Moves the calendar to midnight of its own day, keeping the date and time zone.
     */
    protected void resetTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Adds the chart and calendar view mode options for the current view mode.
     */
    @Override
    public ArrayList<MenuOption> getOptions() {
        // This screen's options are appended after the base class's options.
        ArrayList<MenuOption> options = super.getOptions();
        if (chartsViewMode) {
            // setSelected changes the shared MenuOption constant itself, so the flag stays as last
            // set until this method runs again.
            MenuOption lineOption = MenuOption.setChartLineViewMode;
            lineOption.setSelected(chartTypeLine);
            options.add(lineOption);

            MenuOption areaOption = MenuOption.setChartAreaViewMode;
            areaOption.setSelected(chartTypeArea);
            options.add(areaOption);

            MenuOption barOption = MenuOption.setChartBarViewMode;
            barOption.setSelected(chartTypeBar);
            options.add(barOption);

            MenuOption columnOption = MenuOption.setChartColumnViewMode;
            columnOption.setSelected(chartTypeColumn);
            options.add(columnOption);

            // In chart mode both calendar views are offered, since either one leaves chart mode;
            // the other modes offer the chart view and the calendar view not in use.
            options.add(MenuOption.setCalendarWeeksViewMode);
            options.add(MenuOption.setCalendarMonthViewMode);
        } else if (calendarWeekViewMode) {
            options.add(MenuOption.setChartViewMode);
            options.add(MenuOption.setCalendarMonthViewMode);
        } else {
            options.add(MenuOption.setChartViewMode);
            options.add(MenuOption.setCalendarWeeksViewMode);
        }
        return options;
    }

    @Override
    public void onMenuItemClicked(int id) {
        // Ids 15 to 21 switch view and chart modes; any other id falls through to the base class.
        switch (id) {
            case 15:
                setCalendarWeekView();
                break;
            case 16:
                setCalendarMonthView();
                break;
            case 17:
                setChartModeView();
                break;
            case 18:
                setChartTypeLine();
                break;
            case 19:
                setChartTypeArea();
                break;
            case 20:
                setChartTypeBar();
                break;
            case 21:
                setChartTypeColumn();
                break;
            default:
                super.onMenuItemClicked(id);
        }
    }

    @Override
    public void onCalendarNavToDate(CalendarWidget widget, Date date) {
        // requestMonthData reads the month from currentCalendar, so the calendar must be moved
        // first.
        currentCalendar.setTime(date);
        requestMonthData();
    }

    @Override
    public void onCalendarDateSelected(CalendarWidget widget, Date date) {
        // Set first so the date text, displayDayData and isFutureDateSelected all see the new day.
        selectedDayCalendar.setTime(date);
        dateSpoiler.setText(DateFormatter.getDayThMonYearFormat(selectedDayCalendar.getTime()));
        displayDayData(date);
        // The floating button is shown again only when it is meant to be visible and exists.
        if (isFloatingButtonVisible() && getFab() != null) {
            getFab().show();
        }
    }

    @Override
    public CalendarEventsCount getCalendarEvents(CalendarWidget widget, Date date) {
        // Linear search; the first event on the same calendar day gives the badge count and a day
        // with no event gets 0. DateUtils.isSameDay throws IllegalArgumentException if either date
        // is null.
        for (BaseDailyCalendarEvent event : calendarDaysWithEvents) {
            if (DateUtils.isSameDay(event.date, date)) {
                return new CalendarEventsCount(event.count);
            }
        }
        return new CalendarEventsCount(0);
    }

    /**
     * Shows the selected day's records. A feed or push record selects its day on the calendar
     * once; later calls leave the user's choice alone.
     */
    protected void displaySelectedDayData() {
        // The feed or push path selects currentCalendar's date rather than selectedDayCalendar's
        // and does not call displayDayData itself; the normal path sets the flag too and shows
        // selectedDayCalendar's records on every call.
        if (feedMode || pushMode) {
            if (!selectedDateDataShown) {
                selectedDateDataShown = true;
                dateSpoiler.setText(DateFormatter.getDayThMonYearFormat(selectedDayCalendar.getTime()));
                calendarWidget.selectDate(currentCalendar.getTime());
            }
        } else {
            selectedDateDataShown = true;
            dateSpoiler.setText(DateFormatter.getDayThMonYearFormat(selectedDayCalendar.getTime()));
            displayDayData(selectedDayCalendar.getTime());
        }
    }

    /**
     * Week and month views both hide the charts and clear chart mode, so getOptions moves back to
     * the calendar options.
     */
    private void setCalendarWeekView() {
        chartsView.setVisibility(View.GONE);
        calendarWidget.setVisibility(View.VISIBLE);
        calendarWidget.setWeekView();
        calendarWeekViewMode = true;
        chartsViewMode = false;
    }

    private void setCalendarMonthView() {
        chartsView.setVisibility(View.GONE);
        calendarWidget.setVisibility(View.VISIBLE);
        calendarWidget.setMonthView();
        calendarWeekViewMode = false;
        chartsViewMode = false;
    }

    /**
     * Shows the charts and keeps only month navigation on the widget; the calendar flags are left
     * as they are.
     */
    private void setChartModeView() {
        chartsView.setVisibility(View.VISIBLE);
        calendarWidget.setMonthNavigationOnlyMode();
        chartsViewMode = true;
    }

    /**
     * Empty by default; read once by initChartUI, so an override must return its title by the time
     * initUI runs.
     */
    public String getLineChartTitle() {
        return "";
    }

    public String getBarChartTitle() {
        return "";
    }

    public String getColumnChartTitle() {
        return "";
    }

    /**
     * Builds one chart entry per day of the shown month from the day's event count.
     */
    public void fillChartEntriesAndSet() {
        // Days in currentCalendar's month, such as 30 for a 30-day month; the loop stops at the
        // smaller of that and the list size, so 31 elements give 30 points and 10 elements give
        // points for days 1 to 10 only.
        int totalColumns = currentCalendar.getActualMaximum(Calendar.DATE);
        entries = new ArrayList<>(totalColumns);
        barEntries = new ArrayList<>(totalColumns);
        for (int i = 0; i < totalColumns && i < calendarDaysWithEvents.size(); i++) {
            float f = calendarDaysWithEvents.get(i).count;
            // Position 0 is plotted at x = 1, leaving the axis minimum of 0 empty.
            entries.add(new Entry(i + 1, f));
            barEntries.add(new BarEntry(i + 1, f));
            if (maxValue < f) {
                maxValue = f;
            }
        }
        setData(entries, barEntries);
    }

    protected void initChartUI() {
        chart = chartsView.findViewById(R.id.chart);
        chartBar = chartsView.findViewById(R.id.chartBar);
        chartBarHorizontal = chartsView.findViewById(R.id.chartBarHorizontal);

        // Touch, zoom, animation and right-axis settings are shared by all three charts and
        // applied before the axis setup.
        configureChartActions(chart);
        configureChartActions(chartBar);
        configureChartActions(chartBarHorizontal);

        initLineAxis();
        initBarAxis();
        initBarHorizontalAxis();

        set1Title = getLineChartTitle();
        barDataSet1Title = getBarChartTitle();
        barDataSetHor1Title = getColumnChartTitle();
    }

    public void initLineAxis() {
        int axisColor = ImageUtils.getThemeColor(this, R.attr._Ink_primary_87);

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(axisColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // About 15 labels with granularity 1 keep the day labels whole and spread out, roughly
        // every other day in a 31-day month.
        xAxis.setLabelCount(15);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        xAxis.setValueFormatter(new DayAxisValueFormatter(chart));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setTextColor(axisColor);
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setDrawZeroLine(true);

        styleLegend(chart.getLegend(), axisColor);
    }

    private void initBarAxis() {
        int axisColor = ImageUtils.getThemeColor(this, R.attr._Ink_primary_87);

        XAxis xAxis = chartBar.getXAxis();
        xAxis.setTextColor(axisColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setLabelCount(15);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(1f);
        xAxis.setAxisMinimum(0f);
        // A fixed maximum of 31 gives every month the same x range on the column chart; the line
        // chart's range follows its data.
        xAxis.setAxisMaximum(31f);
        xAxis.setValueFormatter(new DayAxisValueFormatter(chartBar));

        YAxis leftAxis = chartBar.getAxisLeft();
        leftAxis.setTextColor(axisColor);
        leftAxis.removeAllLimitLines();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setGranularity(1f);
        leftAxis.enableGridDashedLine(10f, 5f, 5f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawZeroLine(true);

        styleLegend(chartBar.getLegend(), axisColor);
    }

    private void initBarHorizontalAxis() {
        int axisColor = ImageUtils.getThemeColor(this, R.attr._Ink_primary_87);
        YAxis xl = chartBarHorizontal.getAxisLeft();
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setAxisMinimum(0f);
        // setFitBars pads the x range by half a bar width at each end so the first and last bars
        // are drawn whole.
        chartBarHorizontal.setFitBars(true);

        // On a horizontal bar chart the value axis is drawn on the right and the left one is hidden.
        XAxis leftAxis = chartBarHorizontal.getXAxis();
        YAxis rightAxis = chartBarHorizontal.getAxisRight();
        chartBarHorizontal.getAxisRight().setEnabled(true);
        chartBarHorizontal.getAxisLeft().setEnabled(false);

        leftAxis.setTextColor(axisColor);
        rightAxis.setTextColor(axisColor);

        // On a HorizontalBarChart the x axis runs vertically, and BOTTOM places the day labels on
        // the left.
        leftAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        leftAxis.setDrawGridLines(false);
        leftAxis.setLabelCount(15);
        leftAxis.setGranularity(1f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setValueFormatter(new DayAxisValueFormatter(chartBarHorizontal));

        rightAxis.removeAllLimitLines();
        rightAxis.setAxisMinimum(0f);
        rightAxis.enableGridDashedLine(10f, 5f, 5f);
        rightAxis.setGranularity(1f);
        rightAxis.setDrawZeroLine(true);

        styleLegend(chartBarHorizontal.getLegend(), axisColor);
    }

    private void styleLegend(Legend legend, int axisColor) {
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(11f);
        legend.setTextColor(axisColor);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
    }

    private void configureChartActions(BarLineChartBase<?> baseChart) {
        baseChart.setDrawGridBackground(false);
        baseChart.getDescription().setEnabled(false);
        baseChart.setTouchEnabled(true);
        baseChart.setDragEnabled(true);
        baseChart.setScaleEnabled(true);
        baseChart.setPinchZoom(true);
        // initBarHorizontalAxis turns the right axis of the horizontal chart back on afterwards
        baseChart.getAxisRight().setEnabled(false);
        baseChart.animateX(2000);
    }

    /**
     * Fills the three charts with one series each.
     */
    public void setData(ArrayList<Entry> entries, ArrayList<BarEntry> barEntries) {
        LineDataSet set1;
        BarDataSet set2;
        BarDataSet set3;
        // Reuses the existing data sets when the line chart has data. setChartData clears all
        // three charts first, so it always takes the create branch and applies the current titles;
        // only a direct call without clearing reaches the reuse branch.
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

            // The bar charts are read without a null check; the create branch fills all three
            // together, so line data is taken to mean bar data exists too.
            set2 = (BarDataSet) chartBar.getData().getDataSetByIndex(0);
            set2.setValues(barEntries);
            chartBar.getData().notifyDataChanged();
            chartBar.notifyDataSetChanged();

            set3 = (BarDataSet) chartBarHorizontal.getData().getDataSetByIndex(0);
            // Both bar charts share the same barEntries list and its entry objects.
            set3.setValues(barEntries);
            chartBarHorizontal.getData().notifyDataChanged();
            chartBarHorizontal.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(entries, set1Title);
            initLineChart(set1);
            chart.setData(new LineData((ILineDataSet) set1));

            set2 = new BarDataSet(barEntries, barDataSet1Title);
            initBarChart(set2);
            BarData barData = new BarData((IBarDataSet) set2);
            // 0.5 x units is half a day, leaving a gap between neighbouring bars.
            barData.setBarWidth(0.5f);
            chartBar.setData(barData);

            set3 = new BarDataSet(barEntries, barDataSetHor1Title);
            initBarChart(set3);
            BarData barDataHorizontal = new BarData((IBarDataSet) set3);
            barDataHorizontal.setBarWidth(0.5f);
            chartBarHorizontal.setData(barDataHorizontal);
        }
    }

    public void initLineChart(LineDataSet set1) {
        int color = ContextCompat.getColor(this, R.color.th_blue);
        set1.disableDashedLine();
        set1.disableDashedHighlightLine();
        set1.setColor(color);
        set1.setCircleColor(color);
        set1.setLineWidth(1f);
        set1.setCircleRadius(3f);
        set1.setDrawCircleHole(false);
        set1.setValueTextSize(8f);
        set1.setDrawFilled(false);
        set1.setFormLineWidth(1f);
        set1.setFormSize(15f);
        // Hides labels on days with no records and rounds the rest, so 0 shows nothing and 2.6
        // shows 3.
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                value == 0f ? "" : String.valueOf(Math.round(value)));
    }

    public void initBarChart(BarDataSet set1) {
        set1.setColor(ContextCompat.getColor(this, R.color.th_blue));
        set1.setDrawValues(false);
        set1.setFormLineWidth(0.5f);
        set1.setFormSize(15f);
        set1.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) ->
                value == 0f ? "" : String.valueOf(Math.round(value)));
    }

    /**
     * Clears the charts and fills them again from the screen's data.
     */
    protected void setChartData() {
        // clear drops each chart's data, so fillChartEntriesAndSet goes through setData's create
        // branch.
        chart.clear();
        chartBar.clear();
        chartBarHorizontal.clear();
        fillChartEntriesAndSet();
        chart.invalidate();
        chartBar.invalidate();
        chartBarHorizontal.invalidate();
    }

    private void setChartTypeLine() {
        chartTypeLine = true;
        chartTypeBar = false;
        chartTypeArea = false;
        chartTypeColumn = false;
        // Line and area both use the line chart and differ only in its fill, so switching between
        // them needs no new data.
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        // Before any data exists only the flags and visibility change; initLineChart turns the
        // fill off for each new line data set, so a chosen area fill lasts until setData next
        // builds the line data.
        if (chart.getData() != null) {
            for (ILineDataSet set : chart.getData().getDataSets()) {
                ((LineDataSet) set).setDrawFilled(false);
            }
        }
        chart.invalidate();
    }

    private void setChartTypeBar() {
        chartTypeLine = false;
        chartTypeBar = true;
        chartTypeArea = false;
        chartTypeColumn = false;
        // The bar type shows the horizontal chart; the column type shows the vertical bar chart.
        chartBarHorizontal.setVisibility(View.VISIBLE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.GONE);
    }

    private void setChartTypeArea() {
        chartTypeLine = false;
        chartTypeBar = false;
        chartTypeArea = true;
        chartTypeColumn = false;
        chartBarHorizontal.setVisibility(View.GONE);
        chartBar.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        if (chart.getData() != null) {
            for (ILineDataSet set : chart.getData().getDataSets()) {
                LineDataSet lineDataSet = (LineDataSet) set;
                lineDataSet.setDrawFilled(true);
                lineDataSet.setFillColor(ContextCompat.getColor(this, R.color.chart_wet_fill));
            }
        }
        chart.invalidate();
    }

    private void setChartTypeColumn() {
        chartTypeLine = false;
        chartTypeBar = false;
        chartTypeArea = false;
        chartTypeColumn = true;
        chartBarHorizontal.setVisibility(View.GONE);
        // Unlike the line types, bar and column only swap visibility and do not invalidate.
        chartBar.setVisibility(View.VISIBLE);
        chart.setVisibility(View.GONE);
    }
}
