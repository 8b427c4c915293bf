/*
 * Base fragment for a parent's daily overview screen. It loads the parent's children, settles on
 * one, and lets subclasses load a month of per-day event counts that feed both a calendar widget
 * and three charts of the same data. Startup goes through onCreateView for view lookup, then
 * onViewCreated, which runs initUI, initAdapter, getInitialData and getData in that order. The
 * presenter answers through onGotChildren, which fixes the child and calls requestMonthData.
 * calendarDaysWithEvents holds the month's per-day counts: getCalendarEvents reads it for the
 * widget's badges, and fillChartEntriesAndSet turns it into chart entries. Menu options switch
 * between month calendar, week calendar and chart modes, and among line, area, bar and column
 * chart kinds, each shown by changing which of the three chart views is visible.
 */
package link.parent_side.children.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import java.io.Serializable
import java.util.Calendar
import java.util.Date

import kotlin.math.roundToInt

import link.admin_side.setting.risk_assessments.DateFormatter
import link.admin_side.children.data.Child
import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.BaseDailyCalendarOverviewHeader
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.TotalApp
import link.general.charts.DayAxisValueFormatter
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.MenuOption
import link.general.push.PushModel
import link.general.robotocalendar.CalendarEvent
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.CalendarWidgetListener
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.view.ChildSelectorView
import link.general.ui.view.InfocellHelperView
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

import moxy.presenter.InjectPresenter

/**
 * Common ui for 'day' charts and 'weeks' navigation
 */
abstract class ParentBaseDailyCalendarOverviewFragment : BaseOverviewFragment(),
    CalendarWidgetListener, ParentBaseChildrenContract, ChildSelectorView.ChildSelectionListener {
    /**
     * Set by the Moxy presenter binder. getData asks it for the children, and the result comes
     * back through onGotChildren.
     */
    @InjectPresenter
    internal lateinit var basePresenter: ParentBaseChildrenPresenter

    var isParentMode = true

    lateinit var infocellHelper: InfocellHelperView
    lateinit var calendarWidget: CalendarWidget
    lateinit var chartsView: ViewGroup // layout container
    lateinit var dateSpoiler: LeftIconSpoiler
    lateinit var childSelector: ChildSelectorView

    protected lateinit var chart: LineChart
    protected lateinit var chartBar: BarChart
    protected lateinit var chartBarHorizontal: HorizontalBarChart

    lateinit var set1Title: String
    lateinit var barDataSet1Title: String
    lateinit var barDataSetHor1Title: String

    /**
     * Mode flags read by getOptions. When both are false the screen is in month calendar mode.
     */
    var isCalendarWeekViewMode = false
    var isChartsViewMode = false

    /**
     * The month being shown. Whatever day it holds, getActualMaximum(DATE) in
     * fillChartEntriesAndSet yields that month's length, e.g. 29 for a leap February. Weeks start
     * on Monday.
     */
    val currentCalendar: Calendar = TotalApp.getCalendar().apply {
        set(Calendar.DAY_OF_MONTH, 1) // first day of month by default
        firstDayOfWeek = Calendar.MONDAY
    }

    /**
     * The day the user last picked. Its date drives the date spoiler text, isFutureDateSelected
     * and displaySelectedDayData.
     */
    val selectedDayCalendar: Calendar = TotalApp.getCalendar().apply {
        firstDayOfWeek = Calendar.MONDAY
    }

    val calendarItems = mutableListOf<CalendarEvent>()

    /**
     * The child whose data is shown. It is set in onGotChildren from childId or the first sorted
     * child, or later by the selector in onSelection. onResume reloads only once it is non-null.
     */
    var child: BaseChild<*>? = null

    /**
     * Read from the "childId" argument and left null when that key is absent; onGotChildren then
     * falls back to the first sorted child.
     */
    var childId: Long? = null
    protected var pushModel: PushModel? = null
    /**
     * True when a PushModel was passed. Together with isFeedMode it stops today being marked on
     * start and limits displaySelectedDayData to its first call.
     */
    var isPushMode = false
    var isFeedMode = false
    var lastRecord: TextView? = null

    /**
     * Guard that lets displaySelectedDayData select the date on the widget only once in feed and
     * push mode.
     */
    private var isSelectedDateDataShown = false

    abstract fun getDateSpoilerDrawableRes(): Int

    override fun getLayoutRes(): Int {
        return R.layout.fragment_parent_base_calendar_daily
    }

    // its native android BroadcastReceiver
    private val broadcastBSDSave: BroadcastReceiver = object : BroadcastReceiver() {
        // The action string doubles as the extra key. An intent without a BottomSheetInputEvent
        // under it is ignored. The receiver is registered in onResume and removed in onPause, so
        // saves are only handled while the fragment is resumed.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                val dialogEvent = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
                onBottomSheetDialogSaveClicked(dialogEvent)
            }
        }
    }

    /**
     * Hook for subclasses; the default ignores the save.
     */
    open fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {

    }

    override fun getHeader(): BaseDailyCalendarOverviewHeader {
        return BaseDailyCalendarOverviewHeader()
    }

    /**
     * Only finds views and configures the fab and child selector; no data is requested until
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutRes(), container, false)
        setFab(rootView.findViewById(R.id.base_fab))
        recyclerView = rootView.findViewById(R.id.rvList)
        manageFloatingButton()
        // The toolbar info receiver is registered by BaseOverviewFragment.onViewCreated.
        localBroadcastManager = LocalBroadcastManager.getInstance(rootView.context.applicationContext)

        infocellHelper = rootView.findViewById(R.id.base_daily_calendar_header_info_cell)
        calendarWidget = rootView.findViewById(R.id.base_daily_calendar_header_calendar_widget)
        calendarWidget.setPrimaryBadgeBackground(
            ImageUtils.getDrawableCompat(
                requireActivity(),
                R.drawable.calendar_widget_bg_badge_wet
            )
        )
        chartsView = rootView.findViewById(R.id.base_daily_calendar_header_charts)
        dateSpoiler = rootView.findViewById(R.id.activity_base_calendar_daily_date_lis)
        childSelector = rootView.findViewById(R.id.parent_base_calendar_child_selector)
        // The selector is set up for a parent choosing exactly one child and reports choices to
        // onSelection.
        childSelector.isParent = true
        childSelector.setChildSelectionListener(this)
        childSelector.isMultiSelect = false
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (activity != null) {
            // The cast requires the host activity to be an ActivityNavigateMoxy.
            val activity: ActivityNavigateMoxy = activity as ActivityNavigateMoxy
            activity.toolbar.setText(this.toolbarTitleRes)
            // No mode flag is set yet, so getOptions builds the month calendar menu here.
            val options = getOptions()
            if (options == null || options.isEmpty()) {
                activity.toolbar.hideMoreButton()
            } else {
                activity.toolbar.showMoreButton()
            }
        }
        // initUI must run before any data arrives: it finds the charts and sets the titles that
        // setData uses.
        initUI()
        initAdapter()
        getInitialData()
        // mark today only when the screen isn't opened for a feed or push record; getInitialData
        // reads those flags from the arguments
        if (!isPushMode && !isFeedMode) calendarWidget.markTodayByDefault(true)
        // Starts the children request; the month load then follows from onGotChildren.
        getData()
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    /**
     * childId is taken only when its key is present, isFeed defaults to false, and push mode
     * follows from whether a PushModel was passed.
     */
    override fun getInitialData() {
        if (arguments != null) {
            if (arguments!!.containsKey("childId")) {
                childId = arguments!!.getLong("childId")
            }
            isFeedMode = arguments!!.getBoolean("isFeed", false)
            pushModel = arguments!!.getSerializable("babysPushOption") as PushModel?
            isPushMode = pushModel != null
        }
    }

    open fun getData() {
        basePresenter.getChildren()
    }

    /**
     * Returns early when isFloatingButtonVisible is false. Here that is always true, so the fab is
     * shown and its clicks go to onFooterButtonClick.
     */
    override fun manageFloatingButton() {
        if (!isFloatingButtonVisible()) {
            return
        }
        fab?.visibility = View.VISIBLE
        fab?.setOnClickListener { onFooterButtonClick() }
    }

    /**
     * Copies the picked child's id, names and image into a new BaseChild, replaces child with it
     * and reloads the month. A null selection changes nothing.
     */
    override fun onSelection(childSelectorView: ChildSelectorView?) {
        val selectedChild = childSelectorView?.selectedChild
        if (selectedChild != null) {
            childSelectorView?.setSelectLabelText(
                requireActivity().resources.getString(R.string.age) + " " + selectedChild.getAgeFormatted(requireActivity())
            )

            val child: BaseChild<*> = BaseChild<Any>()
            child.id = selectedChild.id
            child.firstName = selectedChild.first_name
            child.lastName = selectedChild.last_name
            child.image = selectedChild.image

            this.child = child
            requestMonthData()
        }
    }

    /**
     * Sorts the children by ageConvertedFromBirth ascending, keeps the one matching childId if
     * there is one, shows it in the selector, and requests the month data afterwards even when the
     * list is null.
     */
    override fun onGotChildren(childrenList: List<BaseChild<*>>?, rooms: List<BaseRoom>?) {
        childrenList?.run {
            val sortedChildrenList: List<BaseChild<*>> =
                childrenList.sortedWith { c1: BaseChild<*>, c2: BaseChild<*> ->
                    return@sortedWith compareValues(
                        c1.ageConvertedFromBirth,
                        c2.ageConvertedFromBirth
                    )
                }

            // if there's one child only, dont allow to select it
            if (sortedChildrenList.size == 1) {
                childSelector.setOnClickListener(null)
                childSelector.hideChevron()
            }

            if (childId != null) {
                this@ParentBaseDailyCalendarOverviewFragment.child =
                    sortedChildrenList.firstOrNull { child -> child.id == childId }
            }
            if (this@ParentBaseDailyCalendarOverviewFragment.child == null) {
                // An empty list leaves no child selected; an unknown childId falls back to the
                // youngest-first sort's first child.
                this@ParentBaseDailyCalendarOverviewFragment.child = sortedChildrenList.firstOrNull()
            }

            val child = this@ParentBaseDailyCalendarOverviewFragment.child
            // indicates that view will be displayed after 'ChildSelector' set selected value too
            if (child != null) {
                // The selector takes an admin-side Child in the "child" extra, so the BaseChild
                // fields are copied across. child.id must be non-null here.
                val babiesChild = Child()
                babiesChild.id = child.id!!.toLong()
                babiesChild.first_name = child.firstName
                babiesChild.last_name = child.lastName
                babiesChild.image = child.image
                val intent = Intent()
                intent.putExtra("child", babiesChild as Serializable)

                childSelector.onReceiveOne(intent)
                childSelector.setSelectLabelText(
                    requireActivity().resources.getString(R.string.age) + " " + child.getAgeFormatted(
                        requireActivity()
                    )
                )
            }
        }
        requestMonthData()
    }

    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {

    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume and paired with the unregister in onPause.
        getLocalBroadcastManager().registerReceiver(
            broadcastBSDSave,
            IntentFilter("BottomSheetInputDialogAction")
        )
        // Before the first child is chosen the reload is skipped; the first month load comes from
        // onGotChildren instead.
        if (child != null) {
            requestMonthData()
        }
    }

    override fun onPause() {
        super.onPause()
        getLocalBroadcastManager().unregisterReceiver(broadcastBSDSave)
    }

    fun initUI() {
        // The listener goes in first so widget callbacks reach this fragment. initChartUI comes
        // last and finds the charts and reads their titles.
        calendarWidget.setCalendarWidgetListener(this)

        // Keeps the date text to a single line.
        dateSpoiler.titleView.maxLines = 1
        dateSpoiler.setIconDrawable(getDateSpoilerDrawableRes())

        initPickerList()
        initChartUI()
    }

    open fun initPickerList() {

    }

    /**
     * Adds the chart and calendar view mode options for the current view mode
     *
     * @return ArrayList of menu options
     */
    override fun getOptions(): ArrayList<MenuOption> {
        // Chart mode is checked first, so it wins over an isCalendarWeekViewMode that
        // setChartModeView left set. In chart mode the four chart kinds are listed with the active
        // one marked selected, plus both calendar modes. Week mode offers chart and month, and
        // month mode offers chart and weeks.
        val options = super.getOptions()
        if (isChartsViewMode) {
            val lineOption = MenuOption.setChartLineViewMode
            lineOption.selected = isChartTypeLine
            options?.add(lineOption)

            val areaOption = MenuOption.setChartAreaViewMode
            areaOption.selected = isChartTypeArea
            options?.add(areaOption)

            val barOption = MenuOption.setChartBarViewMode
            barOption.selected = isChartTypeBar
            options?.add(barOption)

            val columnBarOption = MenuOption.setChartColumnViewMode
            columnBarOption.selected = isChartTypeColumn
            options?.add(columnBarOption)

            options?.add(MenuOption.setCalendarWeeksViewMode)
            options?.add(MenuOption.setCalendarMonthViewMode)
        } else if (isCalendarWeekViewMode) {
            options?.add(MenuOption.setChartViewMode)
            options?.add(MenuOption.setCalendarMonthViewMode)
        } else {
            options?.add(MenuOption.setChartViewMode)
            options?.add(MenuOption.setCalendarWeeksViewMode)
        }
        return options!!
    }

    override fun handleOptionSelection(optionId: Int) {
        when (optionId) {
            // The chart and calendar options are handled here by their MenuOption id; any other id
            // goes to the base class.
            MenuOption.setChartColumnViewMode.id -> {
                setChartTypeColumn()
            }
            MenuOption.setChartLineViewMode.id -> {
                setChartTypeLine()
            }
            MenuOption.setChartAreaViewMode.id -> {
                setChartTypeArea()
            }
            MenuOption.setChartBarViewMode.id -> {
                setChartTypeBar()
            }
            MenuOption.setCalendarWeeksViewMode.id -> {
                setCalendarWeekView()
            }
            MenuOption.setCalendarMonthViewMode.id -> {
                setCalendarMonthView()
            }
            MenuOption.setChartViewMode.id -> {
                setChartModeView()
            }
            else -> super.handleOptionSelection(optionId)
        }
    }

    /**
     * The widget moved to another month: currentCalendar takes the new date and the month is
     * reloaded.
     */
    override fun onCalendarNavToDate(widget: CalendarWidget, date: Date) {
        currentCalendar.time = date

        requestMonthData()
    }

    /**
     * A day tap updates selectedDayCalendar and the spoiler text, hands the date to
     * displayDayData, then shows the fab.
     */
    override fun onCalendarDateSelected(widget: CalendarWidget, date: Date) {
        selectedDayCalendar.time = date

        dateSpoiler.setText(DateFormatter.getDayThMonYearFormat(selectedDayCalendar.time))

        displayDayData(date)

        if (isFloatingButtonVisible()) {
            fab?.show()
        }
    }

    /**
     * Linear search for an entry on the same year, month and day. The first match's count is used,
     * and a day with no entry gets 0.
     */
    override fun getCalendarEvents(widget: CalendarWidget, date: Date): CalendarEventsCount {
        var count = 0
        for (calendarEvent in calendarDaysWithEvents) {
            if (DateUtils.isSameYMD(calendarEvent.date, date)) {
                count = calendarEvent.count
                break
            }
        }

        return CalendarEventsCount(count)
    }

    /**
     * In feed or push mode only the first call acts, and it selects currentCalendar's date on the
     * widget instead of calling displayDayData. In normal mode every call shows
     * selectedDayCalendar's data directly.
     */
    fun displaySelectedDayData() {
        if (isFeedMode || isPushMode) {
            if (!isSelectedDateDataShown) {
                isSelectedDateDataShown = true
                dateSpoiler.setText(DateFormatter.getDayThMonYearFormat(selectedDayCalendar.time))
                calendarWidget.selectDate(currentCalendar.getTime())
            }
        } else {
            isSelectedDateDataShown = true
            dateSpoiler.setText(DateFormatter.getDayThMonYearFormat(selectedDayCalendar.time))
            displayDayData(selectedDayCalendar.getTime())
        }
    }

    /**
     * Week calendar: hides the charts and makes sure the widget is visible.
     */
    private fun setCalendarWeekView() {
        chartsView.visibility = View.GONE
        calendarWidget.visibility = View.VISIBLE
        calendarWidget.setWeekView()
        isCalendarWeekViewMode = true
        isChartsViewMode = false
    }

    /**
     * Month mode clears both flags. The widget's visibility is left as it is.
     */
    private fun setCalendarMonthView() {
        chartsView.visibility = View.GONE
        calendarWidget.setMonthView()
        isCalendarWeekViewMode = false
        isChartsViewMode = false
    }

    /**
     * Shows the charts and narrows the widget to month navigation. isCalendarWeekViewMode is left
     * unchanged, which getOptions ignores because it checks chart mode first.
     */
    private fun setChartModeView() {
        chartsView.visibility = View.VISIBLE
        calendarWidget.setMonthNavigationOnlyMode()
        isChartsViewMode = true
    }

    /**
     * Moves the calendar in place to midnight of the same day.
     */
    protected fun resetTime(calendar: Calendar) {
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Check if user selected tomorrow or more
     */
    protected val isFutureDateSelected: Boolean
        get() {
            // currentDate is today with reset time plus one day
            val currentDate = TotalApp.getCalendar()
            resetTime(currentDate)
            currentDate.add(Calendar.DATE, 1)
            // The bound is midnight tomorrow. E.g. at 10 March 15:00 the bound is 11 March 00:00,
            // so a selection of 11 March 00:00 or later returns true and 10 March 23:59 returns
            // false.
            return !selectedDayCalendar.before(currentDate)
        }

    /**
     * Loads the month in currentCalendar for child. It is called after the children arrive, on
     * child selection, on month navigation and on resume.
     */
    abstract fun requestMonthData()

    /**
     * Shows one day's records. It is called on a day tap and by displaySelectedDayData.
     */
    abstract fun displayDayData(date: Date)

    /**
     * Raised by fillChartEntriesAndSet whenever a day's count exceeds it.
     */
    var maxValue = 0f

    /**
     * Builds one chart entry per day of the current month from the day's event count
     * and passes them to the charts
     * */
    open fun fillChartEntriesAndSet() {
        // Needs calendarDaysWithEvents to hold at least one item per day of the month, in day
        // order, with item i being day i+1. E.g. April gives 30 columns with x values 1 to 30, and
        // a count of 4 on the 5th becomes Entry(5, 4).
        val totalColumns = currentCalendar.getActualMaximum(Calendar.DATE)

        entries = ArrayList(totalColumns)
        barEntries = ArrayList(totalColumns)

        for (i in 0 until totalColumns) {
            val f = calendarDaysWithEvents[i].count.toFloat()
            entries.add(Entry((i + 1).toFloat(), f))
            barEntries.add(BarEntry((i + 1).toFloat(), f))
            if (maxValue < f) {
                maxValue = f.toInt().toFloat()
            }
        }
        // The same values go to the line chart and to both bar charts.
        setData(entries, barEntries)
    }

    // Chart styling
    protected fun initChartUI() {
        // configureChartsActions runs before the axis setup because it hides every right axis, and
        // initBarHorizontalAxis then turns the horizontal chart's right axis back on.
        chart = chartsView.findViewById(R.id.chart)
        chartBar = chartsView.findViewById(R.id.chartBar)
        chartBarHorizontal = chartsView.findViewById(R.id.chartBarHorizontal)

        configureChartsActions()

        initLineAxis()

        initBarAxis()
        initBarHorizontalAxis()

        set1Title = getLineChartTitle()
        barDataSet1Title = getBarChartTitle()
        barDataSetHor1Title = getColumnChartTitle()
    }

    /**
     * These titles become the data set labels shown in the legends; they are empty unless a
     * subclass overrides them.
     */
    open fun getLineChartTitle(): String {
        return ""
    }

    open fun getBarChartTitle(): String {
        return ""
    }

    open fun getColumnChartTitle(): String {
        return ""
    }

    /**
     * Line chart setup: days on a bottom x axis starting at 0 with whole-number steps, a y axis
     * from 0 with a dashed grid and whole-number steps, and a legend centred below.
     */
    open fun initLineAxis() {
        val axisColor = ImageUtils.getThemeColor(requireActivity(), R.attr._Ink_primary_87)
        val xAxisFormatter = DayAxisValueFormatter(chart)

        chart.xAxis.apply {
            textColor = axisColor

            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)

            // vertical grid lines
            labelCount = 15

            isGranularityEnabled = true
            granularity = 1f
            axisMinimum = 0f

            valueFormatter = xAxisFormatter
        }

        val leftAxis = chart.axisLeft.apply {
            textColor = axisColor

            removeAllLimitLines()
            axisMinimum = 0f

            // remove step between y axis values
            granularity = 1f
            isGranularityEnabled = true

            enableGridDashedLine(10f, 5f, 5f)

            setDrawZeroLine(true)
        }

        chart.legend.apply {
            form = Legend.LegendForm.LINE
            textSize = 11f
            textColor = axisColor
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
        }
    }

    /**
     * Matches the line chart setup, except the x axis is fixed to 0..31 so every month is drawn at
     * the longest month's width.
     */
    private fun initBarAxis() {
        val axisColor = ImageUtils.getThemeColor(requireActivity(), R.attr._Ink_primary_87)
        val xAxisFormatter = DayAxisValueFormatter(chartBar)

        chartBar.xAxis.apply {
            textColor = axisColor

            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)

            // vertical grid lines
            labelCount = 15

            isGranularityEnabled = true
            granularity = 1f
            axisMinimum = 0f
            axisMaximum = 31f

            valueFormatter = xAxisFormatter
        }

        val leftAxis = chartBar.axisLeft.apply {
            textColor = axisColor

            removeAllLimitLines()
            axisMinimum = 0f

            // remove step between y axis values
            granularity = 1f

            enableGridDashedLine(10f, 5f, 5f)

            isGranularityEnabled = true

            setDrawZeroLine(true)
        }

        chartBar.legend.apply {
            form = Legend.LegendForm.LINE
            textSize = 11f
            textColor = axisColor
            verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
            horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
            orientation = Legend.LegendOrientation.HORIZONTAL
            setDrawInside(false)
        }
    }

    /**
     * In a horizontal bar chart the x axis holds the days down the side and the values run along
     * the right axis. The left value axis is disabled, and the right one, hidden by
     * configureChartActions, is enabled again here. setFitBars pads the x range so the edge bars
     * are drawn whole.
     */
    private fun initBarHorizontalAxis() {
        val axisColor = ImageUtils.getThemeColor(requireActivity(), R.attr._Ink_primary_87)
        val xl = chartBarHorizontal.axisLeft;

        xl.setDrawAxisLine(true)
        xl.setDrawGridLines(true)
        xl.axisMinimum = 0f
        chartBarHorizontal.setFitBars(true)

        val xAxisFormatter = DayAxisValueFormatter(chartBarHorizontal)
        val leftAxis = chartBarHorizontal.xAxis
        val rightAxis = chartBarHorizontal.axisRight
        chartBarHorizontal.axisRight.isEnabled = true
        chartBarHorizontal.axisLeft.isEnabled = false


        leftAxis.textColor = axisColor
        rightAxis.textColor = axisColor

        leftAxis.position = XAxis.XAxisPosition.BOTTOM
        leftAxis.setDrawGridLines(false)

        // vertical grid lines
        leftAxis.labelCount = 15

        leftAxis.granularity = 1f
        leftAxis.axisMinimum = 0f

        leftAxis.valueFormatter = xAxisFormatter

        rightAxis.removeAllLimitLines()
        rightAxis.axisMinimum = 0f

        rightAxis.enableGridDashedLine(10f, 5f, 5f)
        // remove step between y axis values
        rightAxis.granularity = 1f

        rightAxis.setDrawZeroLine(true)

        val legend = chartBarHorizontal.legend
        legend.form = Legend.LegendForm.LINE
        legend.textSize = 11f
        legend.textColor = axisColor
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
    }

    protected fun configureChartsActions() {
        configureChartActions(chart)
        configureChartActions(chartBar)
        configureChartActions(chartBarHorizontal)
    }

    /**
     * Shared setup for all three charts: no grid background or description, touch drag and pinch
     * zoom on both axes, right axis hidden, and a 2000 ms x animation. The chart must be non-null.
     */
    protected fun configureChartActions(baseBarLineChartBase: BarLineChartBase<*>?) {
        baseBarLineChartBase!!.apply {
            setDrawGridBackground(false)

            description.isEnabled = false

            // Enable touch gestures
            setTouchEnabled(true)

            // Enable scaling and dragging
            isDragEnabled = true
            setScaleEnabled(true)

            // Apply scaling to both axes
            setPinchZoom(true)

            axisRight.isEnabled = false

            animateX(2000)
        }
    }

    /**
     * Fill and set data
     *
     * @param entries
     * @param barEntries
     */
    open fun setData(entries: ArrayList<Entry>, barEntries: ArrayList<BarEntry>) {
        // create a dataset and give it a type
        var set1 = LineDataSet(entries, set1Title)
        var set2 = BarDataSet(barEntries, barDataSet1Title)
        // set2 and set3 share the same barEntries list, so both bar charts plot the same values.
        var set3 = BarDataSet(barEntries, barDataSetHor1Title)
        // When the line chart already has a data set, the first data set of each of the three
        // charts gets the new values in place, so both bar charts must already hold data too.
        // After setChartData's clear() the line chart has no data, so that call always builds
        // fresh sets below.
        if (chart.data != null &&
            chart.data.dataSetCount > 0) {
            set1 = chart.data.getDataSetByIndex(0) as LineDataSet
            set1.values = entries
            chart.data.notifyDataChanged()
            chart.notifyDataSetChanged()

            set2 = chartBar.data.getDataSetByIndex(0) as BarDataSet
            set2.values = barEntries
            chartBar.data.notifyDataChanged()
            chartBar.notifyDataSetChanged()

            set3 = chartBarHorizontal.data.getDataSetByIndex(0) as BarDataSet
            set3.values = barEntries
            chartBarHorizontal.data.notifyDataChanged()
            chartBarHorizontal.notifyDataSetChanged()
        } else {

            /** LINE */
            initLineChart(set1)

            // create a data object with the data sets
            val lineData = LineData(set1 as ILineDataSet)
            chart.data = lineData

            /** BAR */
            initBarChart(set2)

            val barData = BarData(set2 as IBarDataSet)
            // Each bar takes half an x unit, which is half of a day's slot.
            barData.barWidth = 0.5f
            chartBar.data = barData

            /** BAR COLUMN */

            initBarChart(set3)

            val dataLine = BarData(set3 as IBarDataSet)

            dataLine.barWidth=0.5f

            chartBarHorizontal.data = dataLine

        }
        // Applied after either branch so that reused and new sets end up the same blue.
        set1.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.th_blue))
        set1.color = ContextCompat.getColor(requireActivity(), R.color.th_blue)
        set2.color = ContextCompat.getColor(requireActivity(), R.color.th_blue)
        set3.color = ContextCompat.getColor(requireActivity(), R.color.th_blue)
    }

    /**
     * Line style: a thin solid blue line with filled circles of radius 3 and no area fill, which
     * area mode turns on later. Values are labelled as rounded integers with zeros left blank,
     * e.g. 2.6 shows "3" and 0 shows nothing.
     */
    open fun initLineChart(set1: LineDataSet){
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.color = ContextCompat.getColor(requireActivity(), R.color.th_blue)
        set1.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.th_blue))
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircleHole(false)
        set1.valueTextSize = 8f
        set1.setDrawFilled(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.valueFormatter =
            IValueFormatter { value, _, _, _ ->
                if (value == 0.0f) "" else value.roundToInt().toString()
            }
    }

    /**
     * Bars are blue with value labels switched off, so the formatter only takes effect if labels
     * are turned back on.
     */
    open fun initBarChart(set1: BarDataSet){
        set1.color = ContextCompat.getColor(requireActivity(), R.color.th_blue)
        set1.setDrawValues(false)
        set1.formLineWidth = 0.5f
        set1.formSize = 15f
        set1.valueFormatter =
            IValueFormatter { value, _, _, _ -> if (value == 0.0f) "" else value.roundToInt().toString() }
    }

    /**
     * Replaced by new lists on every fillChartEntriesAndSet call.
     */
    protected var entries = ArrayList<Entry>()
    private var barEntries = ArrayList<BarEntry>()

    /**
     * Set chart data
     */
    fun setChartData() {
        // clear() drops each chart's data, so setData creates new data sets here. New line sets
        // start unfilled, which is why area mode is applied again afterwards.
        chart.clear()
        chartBar.clear()
        chartBarHorizontal.clear()
        fillChartEntriesAndSet()
        if (isChartTypeArea) setChartTypeArea()
        chart.invalidate()
        chartBar.invalidate()
        chartBarHorizontal.invalidate()
    }

    /**
     * Exactly one of these flags is true, because each setChartType method sets all four; line is
     * the default. getOptions marks the matching option as selected.
     */
    private var isChartTypeLine = true
    private var isChartTypeBar = false
    private var isChartTypeArea = false
    private var isChartTypeColumn = false

    private fun setChartTypeLine() {
        isChartTypeLine = true
        isChartTypeBar = false
        isChartTypeArea = false
        isChartTypeColumn = false
        // If the line chart has no data yet, the loop throws. The catch keeps the visibility
        // changes, which were made before the loop.
        try {
            chartBarHorizontal.visibility = View.GONE
            chartBar.visibility = View.GONE
            chart.visibility = View.VISIBLE
            for (set in chart.data
                .dataSets) (set as LineDataSet).setDrawFilled(false)
            chart.invalidate()
        } catch (ignored: Exception) {
        }
    }

    /**
     * The "bar" kind shows the horizontal bar chart.
     */
    private fun setChartTypeBar() {
        isChartTypeLine = false
        isChartTypeBar = true
        isChartTypeArea = false
        isChartTypeColumn = false

        chartBarHorizontal.visibility = View.VISIBLE
        chartBar.visibility = View.GONE
        chart.visibility = View.GONE
    }

    private fun setChartTypeArea() {
        isChartTypeLine = false
        isChartTypeBar = false
        isChartTypeArea = true
        isChartTypeColumn = false

        chartBarHorizontal.visibility = View.GONE
        chartBar.visibility = View.GONE
        chart.visibility = View.VISIBLE

        // Does nothing to the datasets if the line chart has no data yet.
        for (set in chart.data
            ?.dataSets.orEmpty()) {
            val lineDataSet = set as LineDataSet
            lineDataSet.setDrawFilled(true)
            lineDataSet.fillColor = ContextCompat.getColor(requireActivity(), R.color.chart_wet_fill)
        }
        chart.invalidate()
    }

    /**
     * The "column" kind shows the vertical bar chart.
     */
    private fun setChartTypeColumn() {
        isChartTypeLine = false
        isChartTypeBar = false
        isChartTypeArea = false
        isChartTypeColumn = true
        chartBarHorizontal.visibility = View.GONE
        chartBar.visibility = View.VISIBLE
        chart.visibility = View.GONE
    }

    /**
     * Per-day counts for currentCalendar's month. The charts read them by index and the calendar
     * badges by matching the date.
     */
    val calendarDaysWithEvents = ArrayList<BaseDailyCalendarEvent>()

    companion object {
        const val KEY_EXTRAS_FEED_RECORD_DATE_TIME = "feedRecordDateTime"
    }
}
