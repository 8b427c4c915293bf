/*
 * Shows one child's bottle feeds for a month on the parent side: a calendar with marked days, a
 * line chart and two bar charts of feed counts and summed sizes, and a list of the selected day's
 * feeds. The BottlesCalendarPresenter, created with true, delivers month data to
 * onGotParentMonthData, which converts it into bottlesCalendarObject. Day markers, the chart
 * series in fillChartEntriesAndSet and the day list in displayDayData all read that cached object.
 * Adds and note edits come from a bottom-sheet input dialog and deletes from a confirmation alert.
 * After an add or delete the fragment broadcasts "bottleChanged" and requests the month again,
 * while a note edit patches the cached day in place.
 */
package link.parent_side.children.bottles.overview

import eu.davidea.flexibleadapter.items.IFlexible
import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.bottles.calendar.BottlesCalendarContract
import link.admin_side.daily.bottles.calendar.BottlesCalendarPresenter
import link.admin_side.daily.bottles.calendar.model.BottlesViewListItem
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.admin_side.daily.bottles.data.BottlesCalendarObject.BottlesCalendar.BottlesDate
import link.admin_side.daily.bottles.data.BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.FormatUtils
import link.general.utils.TextUtils
import link.parent_side.children.base.ParentBaseDailyCalendarOverviewFragment
import link.parent_side.children.bottles.data.BottlesParentCalendarData
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class ParentBottlesOverviewFragment : ParentBaseDailyCalendarOverviewFragment(), BottlesCalendarContract, SwipeCardButtonsListener<BottlesValue>, DialogItemClickListener<BottlesValue> {

    /**
     * Moxy fills this through the companion binder with the instance from providePresenter; it
     * cannot be read before that binding.
     */
    @InjectPresenter
    internal lateinit var presenter: BottlesCalendarPresenter
    /**
     * Built by initPickerList and handed to the add dialog; onFooterButtonClick needs
     * initPickerList to have run first, or the lateinit access throws.
     */
    private lateinit var additionalElement: AdditionalElement
    /**
     * The month converted from the parent response. While it is null, displayDayData shows the
     * empty state and fillChartEntriesAndSet sends empty series.
     */
    private var bottlesCalendarObject: BottlesCalendarObject? = null
    /**
     * Current-month days in calendar order, rebuilt on each chart fill; the chart x value of a day
     * is its index here plus one.
     */
    private var bottlesDates: MutableList<BottlesDate> = mutableListOf()

    @ProvidePresenter
    fun providePresenter(): BottlesCalendarPresenter {
        // The binder calls this to create the presenter; the true flag is passed straight to the
        // BottlesCalendarPresenter constructor.
        return BottlesCalendarPresenter(true)
    }

    /**
     * After the base setup, a push notification or a feed entry can preselect the child and the
     * date shown.
     */
    override fun getInitialData() {
        super.getInitialData()
        if (isPushMode) {
            // A missing child id in the push options becomes 0.
            childId = pushModel!!.option?.childId?.toLong() ?: 0
            // The push option fields are joined with hyphens as given, with no padding, and
            // CalendarWidget parses the result.
            val strDate: String = pushModel!!.option.year + "-" + pushModel!!.option.month + "-" + pushModel!!.option.day
            currentCalendar.time = CalendarWidget.getCalendarFromStringDate(strDate).time
            calendarWidget.setDate(currentCalendar)
        } else if (isFeedMode) {
            // In feed mode the child and a 1-based year, month and day come from the fragment
            // arguments.
            arguments?.let { bundle ->
                val baseChild: BaseChild<*>? = bundle.getSerializable("child") as BaseChild<*>?
                baseChild?.let {
                    childId = it.id
                }
                val year: Int = bundle.getInt("year", 0)
                // The bundle month is 1-based and Calendar.MONTH is 0-based, so a missing month
                // (default 0) becomes -1.
                val month: Int = bundle.getInt("month", 0) - 1
                val day: Int = bundle.getInt("day", 0)
                // Zero or missing fields are never written.
                if (year > 0 || month >= 0) {
                    // Example: year 0 and bundle month 3 set only MONTH to 2 (March), plus the day
                    // if it is positive. A bundle with only a day fails the check above and
                    // changes nothing.
                    if (year > 0) currentCalendar[Calendar.YEAR] = year
                    if (month >= 0) currentCalendar[Calendar.MONTH] = month
                    if (day > 0) currentCalendar[Calendar.DAY_OF_MONTH] = day
                    calendarWidget.setDate(currentCalendar)
                }
            }
        }
    }

    /**
     * The presenter takes a 1-based month, so Calendar's 0-based MONTH is increased by one.
     * Nothing is requested while child or its id is null.
     */
    override fun requestMonthData() {
        child?.id?.let {
            presenter.getMonthData(it, currentCalendar[Calendar.MONTH] + 1, currentCalendar[Calendar.YEAR])
        }
    }

    override fun getDateSpoilerDrawableRes(): Int {
        return R.drawable.ic_bottle
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.bottleFeeds_overview_toolbar
    }

    override fun onGotMonthData(year: Int, month: Int, result: BottlesCalendarObject.BottlesCalendar?) {

    }

    /**
     * Copies each returned date field by field into a new calendar that replaces the cached one. A
     * null response or null dates still installs an empty calendar, so old month data is dropped.
     * Markers, charts, the selected day's list and the info cell are then refreshed in that order.
     */
    override fun onGotParentMonthData(year: Int, month: Int, calendarResult: BottlesParentCalendarData.BottlesCalendar?) {
        val c = BottlesCalendarObject.BottlesCalendar()
        val dates: MutableList<BottlesCalendarObject.BottlesCalendar.BottlesDate> = mutableListOf()
        c.dates = dates
        if (bottlesCalendarObject == null) {
            bottlesCalendarObject = BottlesCalendarObject()
        }
        bottlesCalendarObject?.let {
            it.calendar = c
        }
        calendarResult?.dates?.let {
            for (date in it) {
                val item = BottlesCalendarObject.BottlesCalendar.BottlesDate()
                item.year = date.year
                item.day = date.day
                item.month = date.month
                item.monthType = date.monthType
                // A date whose bottles object is null keeps the bottles value a new BottlesDate
                // starts with, so it gets no marker below.
                date.bottles?.let { bs ->
                    item.bottles = bs.sizes
                }
                dates.add(item)
            }
        }

        // Day markers are rebuilt from scratch; only current-month days whose bottle list is
        // non-null get a marker, and the entry count is that list's size.
        calendarDaysWithEvents.clear()
        bottlesCalendarObject?.calendar?.dates?.let {
            // One calendar serves every marker. It is set to day 1 before YEAR and MONTH (month
            // arrives 1-based, hence month - 1), so a longer current day cannot roll into the next
            // month. After that only DAY_OF_MONTH changes per entry.
            val calendar = TotalApp.getCalendar()
            calendar[Calendar.DAY_OF_MONTH] = 1
            calendar[Calendar.YEAR] = year
            calendar[Calendar.MONTH] = month - 1
            resetTime(calendar)
            for (item in it) {
                item?.let { d ->
                    d.bottles?.let { bottle ->
                        if (d.monthType == "current") {
                            calendar[Calendar.DAY_OF_MONTH] = d.day.toInt()
                            // calendar.time returns a new Date from the current fields, so reusing
                            // the calendar leaves earlier events unchanged.
                            calendarDaysWithEvents.add(BaseDailyCalendarEvent(calendar.time, bottle.size))
                        }
                    }
                }
            }
        }
        // These refreshes run only after both the cached calendar and the markers have been
        // rebuilt above.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        // The info cell takes the child's first and last name and the short month-year of
        // currentCalendar.
        infocellHelper.setText(getString(R.string.bottleFeeds_calendar_infocell_android, child?.firstName, child?.lastName, DateFormat(currentCalendar).monthShortYearFormat))

    }


    override fun displayDayData(date: Date) {
        // Future dates show the empty state without looking at the cached month.
        if (isFutureDateSelected) {
            onGotDayData(mutableListOf())
            return
        }
        // Matches by day of month among the current-month days. The first non-null list for that
        // day wins, and reaching the end without a match shows the empty state.
        val day = selectedDayCalendar[Calendar.DAY_OF_MONTH]
        bottlesCalendarObject?.calendar?.dates?.let { dates ->
            for (item in dates) {
                item?.let { d ->
                    d.bottles?.let { bottles ->
                        if (day == d.day.toInt() && d.monthType == "current") {
                            onGotDayData(bottles)
                            return
                        }
                    }
                }
            }
        }
        // No records for the selected day
        onGotDayData(mutableListOf())
    }

    /**
     * Builds the chart series from the cached month. Only current-month days enter bottlesDates,
     * and each one becomes x = index + 1 with its number of feeds and the sum of its sizes read by
     * FormatUtils.getFloatNumber. Days with a null list get zeros in all four series. With no
     * cached dates, every chart gets empty series.
     */
    override fun fillChartEntriesAndSet() {
        bottlesCalendarObject?.calendar?.dates.let {
            if (it != null && it.size > 0) {
                // bottlesDates is rebuilt only when dates exist; otherwise the previous list
                // stays.
                bottlesDates = mutableListOf()
                for (index in it.indices) {
                    if (it[index].monthType == "current") {
                        bottlesDates.add(it[index])
                    }
                    it[index].bottles?.let { bottles ->
                        if (bottles.size > 0) {
                            val calendar = TotalApp.getCalendar()
                            calendar[Calendar.YEAR] = it[index].year.toInt()
                            calendar[Calendar.MONTH] = it[index].month.toInt() - 1
                            calendar[Calendar.DAY_OF_MONTH] = it[index].day.toInt()
                        }
                    }
                }

                val valuesBottles: ArrayList<Entry> = ArrayList()
                val valuesBottlesBar: ArrayList<BarEntry> = ArrayList()
                val valuesAmount: ArrayList<Entry> = ArrayList()
                val valuesAmountBar: ArrayList<BarEntry> = ArrayList()
                var value: Float
                var valueAmount: Float
                // Example: if getFloatNumber reads a day's sizes as 2.0, 1.5 and 3.0 and the day
                // is at index 4, then x is 5, the count is 3 and the amount is 6.5 in both the
                // line and the bar series.
                for (i in bottlesDates.indices) {
                    if (bottlesDates[i].bottles != null) {
                        // The string round trip still gives the list size as a float.
                        value = bottlesDates[i].bottles.size.toString().toFloat()
                        valueAmount = 0f
                        for (j in bottlesDates[i].bottles.indices) {
                            val bottlesItem: BottlesValue = bottlesDates[i].bottles[j]
                            LogApp.debug("BottlesOverviewPresenter", "bottlesItem.getAmount() " + bottlesItem.sizes)
                            valueAmount += FormatUtils.getFloatNumber(bottlesItem.sizes).toFloat()
                        }
                        valuesBottles.add(Entry((i + 1).toFloat(), value))
                        valuesBottlesBar.add(BarEntry((i + 1).toFloat(), value))
                        valuesAmount.add(Entry((i + 1).toFloat(), valueAmount))
                        valuesAmountBar.add(BarEntry((i + 1).toFloat(), valueAmount))
                        // maxValue is inherited and keeps the largest count or amount seen; this
                        // method only ever raises it.
                        if (maxValue < value) {
                            maxValue = value
                        }
                        if (maxValue < valueAmount) {
                            maxValue = valueAmount
                        }
                    } else {
                        valuesBottles.add(Entry((i + 1).toFloat(), 0f))
                        valuesBottlesBar.add(BarEntry((i + 1).toFloat(), 0f))
                        valuesAmount.add(Entry((i + 1).toFloat(), 0f))
                        valuesAmountBar.add(BarEntry((i + 1).toFloat(), 0f))
                    }
                }
                LogApp.debug("BottlesOverviewPresenter", "maxValue $maxValue")
                setData(valuesBottles, valuesBottlesBar, valuesAmount, valuesAmountBar)
            } else {
                setData(ArrayList(), ArrayList<BarEntry>(), ArrayList(), ArrayList<BarEntry>())
            }
        }
    }

    /**
     * Either updates the charts in place or, when the line chart has no data sets yet, builds all
     * three charts. The in-place path expects two data sets in each chart, count at index 0 and
     * amount at index 1, which is the order used when they are built below. The line chart's state
     * decides the path for all three charts.
     */
    private fun setData(valuesBottles: ArrayList<Entry>, valuesBottlesBar: ArrayList<BarEntry>, valuesAmount: ArrayList<Entry>, valuesAmountBar: ArrayList<BarEntry>) {
        val setBottles: LineDataSet
        val setAmount: LineDataSet
        val setBottlesBar: BarDataSet
        val setAmountBar: BarDataSet
        val setBottlesBarHorizontal: BarDataSet
        val setAmountBarHorizontal: BarDataSet
        // Between parent and non-parent mode only the legend label resources differ; the values
        // are the same.
        if (isParentMode) {
            setBottles = LineDataSet(valuesBottles, getString(R.string.ps_children_bottleFeeds_calendar_charts_numberOfBottles))
            setAmount = LineDataSet(valuesAmount, getString(R.string.ps_children_bottleFeeds_calendar_charts_ouncesDrunk))
            setBottlesBar = BarDataSet(valuesBottlesBar, getString(R.string.ps_children_bottleFeeds_calendar_charts_numberOfBottles))
            setAmountBar = BarDataSet(valuesAmountBar, getString(R.string.ps_children_bottleFeeds_calendar_charts_ouncesDrunk))
            setBottlesBarHorizontal = BarDataSet(valuesBottlesBar, getString(R.string.ps_children_bottleFeeds_calendar_charts_numberOfBottles))
            setAmountBarHorizontal = BarDataSet(valuesAmountBar, getString(R.string.ps_children_bottleFeeds_calendar_charts_ouncesDrunk))
        } else {
            setBottles = LineDataSet(valuesBottles, getString(R.string.bottleFeeds_calendar_charts_numberOfBottles))
            setAmount = LineDataSet(valuesAmount, getString(R.string.bottleFeeds_calendar_charts_ouncesDrunk))
            setBottlesBar = BarDataSet(valuesBottlesBar, getString(R.string.bottleFeeds_calendar_charts_numberOfBottles))
            setAmountBar = BarDataSet(valuesAmountBar, getString(R.string.bottleFeeds_calendar_charts_ouncesDrunk))
            setBottlesBarHorizontal = BarDataSet(valuesBottlesBar, getString(R.string.bottleFeeds_calendar_charts_numberOfBottles))
            setAmountBarHorizontal = BarDataSet(valuesAmountBar, getString(R.string.bottleFeeds_calendar_charts_ouncesDrunk))
        }
        if (chart.data != null && (chart.data as LineData).dataSetCount > 0) {
            (chart.data as LineData).getDataSetByIndex(0).let {
                (it as LineDataSet).values = valuesBottles
            }
            (chart.data as LineData).getDataSetByIndex(1).let {
                (it as LineDataSet).values = valuesAmount
            }
            (chart.data as LineData).notifyDataChanged()
            // notifyDataChanged recomputes the data's min and max, and notifyDataSetChanged makes
            // the chart recalculate its axes, so both follow the new values.
            chart.notifyDataSetChanged()

            (chartBar.data as BarData).getDataSetByIndex(0).let {
                (it as BarDataSet).values = valuesBottlesBar
            }
            (chartBar.data as BarData).getDataSetByIndex(1).let {
                (it as BarDataSet).values = valuesAmountBar
            }
            (chartBar.data as BarData).notifyDataChanged()
            chartBar.notifyDataSetChanged()
            (chartBarHorizontal.data as BarData).getDataSetByIndex(0).let {
                (it as BarDataSet).values = valuesBottlesBar
            }
            (chartBarHorizontal.data as BarData).getDataSetByIndex(1).let {
                (it as BarDataSet).values = valuesAmountBar
            }
            (chartBarHorizontal.data as BarData).notifyDataChanged()
            chartBarHorizontal.notifyDataSetChanged()
        } else { // create a data object with the data sets
            initLineChart(setBottles, setAmount)
            val data = LineData(setBottles, setAmount)
            chart.setData(data)
            initBarChart(setBottlesBar, setAmountBar)
            val barData = BarData(setBottlesBar, setAmountBar)
            barData.barWidth = 0.5f
            // groupBars(fromX 0.5, groupSpace 0, barSpace 0) puts each count bar next to its
            // amount bar. With bar width 0.5 and no spacing, a pair spans exactly 1 unit, so pair
            // k runs from 0.5 + k to 1.5 + k and is centred on x = k + 1, matching the entries.
            barData.groupBars(0.5f, 0f, 0f)
            chartBar.data = barData
            initBarChart(setBottlesBarHorizontal, setAmountBarHorizontal)
            val barDataHorizontal = BarData(setBottlesBarHorizontal, setAmountBarHorizontal)
            barDataHorizontal.barWidth = 0.5f
            barDataHorizontal.groupBars(0.5f, 0f, 0f)
            chartBarHorizontal.data = barDataHorizontal
        }
    }

    /**
     * Apart from colour (chart_bottles for set1, the counts; chart_amount for set2, the amounts),
     * the two line sets are styled the same. requireActivity throws if the fragment is detached.
     */
    private fun initLineChart(set1: LineDataSet, set2: LineDataSet) {
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.color = ContextCompat.getColor(requireActivity(), R.color.chart_bottles)
        set1.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.chart_bottles))
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircleHole(false)
        set1.valueTextSize = 8f
        set1.setDrawFilled(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.valueFormatter = IValueFormatter { _, _, _, _ -> //Полное отключение отображения числовых значений над точками
            ""
        }
        set2.disableDashedLine()
        set2.disableDashedHighlightLine()
        set2.color = ContextCompat.getColor(requireActivity(), R.color.chart_amount)
        set2.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.chart_amount))
        set2.lineWidth = 1f
        set2.circleRadius = 3f
        set2.setDrawCircleHole(false)
        set2.valueTextSize = 8f
        set2.setDrawFilled(false)
        set2.formLineWidth = 1f
        set2.formSize = 15f
        set2.valueFormatter = IValueFormatter { _, _, _, _ -> //Полное отключение отображения числовых значений над точками
            ""
        }
    }

    /**
     * The bar sets use the same colour pairing as the line sets, so count and amount keep their
     * colours across all three charts.
     */
    private fun initBarChart(set1: BarDataSet, set2: BarDataSet) {
        set1.color = ContextCompat.getColor(requireActivity(), R.color.chart_bottles)
        set1.setDrawValues(false)
        set1.formLineWidth = 0.5f
        set1.formSize = 15f
        set1.valueFormatter = IValueFormatter { _, _, _, _ -> //Полное отключение отображения числовых значений над точками
            ""
        }
        set2.color = ContextCompat.getColor(requireActivity(), R.color.chart_amount)
        set2.setDrawValues(false)
        set2.formLineWidth = 0.5f
        set2.formSize = 15f
        set2.valueFormatter = IValueFormatter { _, _, _, _ -> //Полное отключение отображения числовых значений над точками
            ""
        }
    }

    /**
     * Opens the input dialog for an existing record. The card title shows its size and time, each
     * replaced by the n_a string when empty. The dialog also gets the record id, its current note
     * and its list position.
     */
    private fun showEditDialog(item: BottlesValue, itemPosition: Int) {
        var time: String = getString(R.string.n_a)
        if (!TextUtils.isEmpty(item.time)) {
            time = item.time
        }
        var size: String = getString(R.string.n_a)
        if (!TextUtils.isEmpty(item.sizes)) {
            size = item.sizes
        }
        val cardInfo = CardInfo(getString(R.string.bottleFeeds_calendar_list_item_title, size, time), ArrayList(), R.drawable.ic_bottle)
        BottomSheetInputDialog.newInstance(cardInfo, item.id.toLong(), item.note, itemPosition).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Offers amounts in half-ounce steps from 0.0 to 10.0, which is 21 entries; the i < 10 check
     * leaves out 10.5. Each label is padded by TextUtils.getEmptySpaces(6) before the unit, and
     * the default is "0.0" plus the unit.
     */
    override fun initPickerList() {
        val pickerYValues: MutableList<String> = mutableListOf<String>()
        for (i in 0..10) {
            pickerYValues.add("$i.0${TextUtils.getEmptySpaces(6)}${getString(R.string.child_manage_bottles_oz)}")
            if (i < 10) {
                pickerYValues.add("$i.5${TextUtils.getEmptySpaces(6)}${getString(R.string.child_manage_bottles_oz)}")
            }
        }
        additionalElement = AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk), "0.0" + " " + getString(R.string.child_manage_bottles_oz), pickerYValues)
    }

    /**
     * Sends the local "bottleChanged" broadcast to any receivers, then requests the month again so
     * markers, charts and the list can follow the new record.
     */
    override fun onRecordAdded() {
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("bottleChanged"))
        requestMonthData()
    }

    /**
     * Same as after an add; position goes unused because the whole month is requested again.
     */
    override fun onRecordRemoved(position: Int) {
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("bottleChanged"))
        requestMonthData()
    }

    /**
     * Updates the note in the cached month instead of reloading. It finds the selected day of
     * month and the record with this id, sets its note and redisplays that day. If nothing is
     * cached or no record matches, the day is fetched again through reloadDay.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        bottlesCalendarObject?.calendar?.dates?.let { dates ->
            val day = selectedDayCalendar[Calendar.DAY_OF_MONTH]
            for (item in dates) {
                item?.let { d ->
                    d.bottles?.let { bottles ->
                        if (day == d.day.toInt()) {
                            for (b in bottles) {
                                if (b.id.toLong() == id) {
                                    b.note = note
                                    onGotDayData(bottles)
                                    return
                                }
                            }
                        }
                    }
                }
            }
        }
        reloadDay()
    }

    /**
     * Asks the presenter for the selected day's records; a null child or id throws.
     */
    private fun reloadDay() {
        val id = child!!.id!!
        presenter.getDayData(id, selectedDayCalendar)
    }

    /**
     * Makes one BottlesViewListItem per record, with this fragment as the swipe and menu listener.
     * A null or empty list gives a single empty item with the no-records text instead. The items
     * then go to updateAdapter.
     */
    override fun onGotDayData(data: List<BottlesValue>?) {
        val items: MutableList<IFlexible<*>> = mutableListOf()
        if (data.isNullOrEmpty()) {
            items.add(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))
        } else {
            for (i in data.indices) {
                items.add(BottlesViewListItem(requireActivity(), isParentMode, data[i], this))
            }
        }
        updateAdapter(items)
    }

    /**
     * Opens the input dialog for a new record on the selected day, with the amount picker from
     * initPickerList.
     */
    override fun onFooterButtonClick() {
        BottomSheetInputDialog.newInstance(null, selectedDayCalendar.time, additionalElement)
                .show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * In edit mode only the note goes to the presenter, with the record id and position. Otherwise
     * a record is added for the child: the first picked value is the amount and the time is the
     * dialog's date formatted as 24-hour HH:mm.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            presenter.editNotes(inputDialogEvent.editId, inputDialogEvent.note, inputDialogEvent.editItemPosition)
        } else {
            // The date has no zero padding: month index 2 and day 5 give the suffix "-3-5".
            val date = "" + selectedDayCalendar[Calendar.YEAR] + "-" + (selectedDayCalendar[Calendar.MONTH] + 1) + "-" + selectedDayCalendar[Calendar.DAY_OF_MONTH]
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            val id = child!!.id!!
            presenter.addRecord(id, inputDialogEvent.values[0], date, sdf.format(inputDialogEvent.date), inputDialogEvent.note)
        }
    }

    /**
     * Opens the action sheet for a record. The edit action is offered only when the current user
     * added the record, so for other users the sheet has no items.
     */
    override fun onLACMenuClicked(item: BottlesValue, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val items: ArrayList<BottomSheetDialogItem> = ArrayList<BottomSheetDialogItem>()
        if (TotalApp.isSameUserId(item.added_by)) {
            items.add(BottomSheetDialogItem.edit)
        }
        BottomSheetFragment.newInstance(items, this, item, cardInfo).apply {
            this.itemPosition = itemPosition
            this.show(childFragmentManager, "BottomDialogFragment")
        }
    }

    /**
     * The user's own records open the edit dialog directly; other records get an action sheet with
     * no items.
     */
    override fun onLACButton1Clicked(item: BottlesValue, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        if (TotalApp.isSameUserId(item.added_by)) {
            showEditDialog(item, itemPosition)
        } else {
            val items: ArrayList<BottomSheetDialogItem> = ArrayList<BottomSheetDialogItem>()
            BottomSheetFragment.newInstance(items, this, item, cardInfo).apply {
                this.itemPosition = itemPosition
                this.show(childFragmentManager, "BottomDialogFragment")
            }
        }
    }

    /**
     * Routes sheet actions by icon resource id: delete asks for confirmation first and edit opens
     * the edit dialog. Other ids and a null item do nothing.
     */
    override fun onItemClicked(id: Int, item: BottlesValue?, cardInfo: CardInfo?, position: Int) {
        item ?: return
        when (id) {
            R.drawable.ic_delete -> onDeleteClicked(item, position)
            R.drawable.ic_edit -> showEditDialog(item, position)
        }
    }

    /**
     * Asks before deleting. Back and outside taps cannot close the dialog, only its buttons can.
     * On confirm, the presenter gets the child id, the record's time and size, the selected day as
     * zero-padded year-month-day, and the list position.
     */
    private fun onDeleteClicked(item: BottlesValue, layoutPosition: Int) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { _: DialogInterface?, _: Int ->
                    val day: String = String.format("%d-%02d-%02d", selectedDayCalendar[Calendar.YEAR], selectedDayCalendar[Calendar.MONTH] + 1, selectedDayCalendar[Calendar.DAY_OF_MONTH])
                    val id = child!!.id!!
                    presenter.deleteRecord(id, item.time, item.sizes, day, layoutPosition)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onSwipeBtn1Clicked(item: BottlesValue, cardInfo: CardInfo?, itemPosition: Int) {

    }

    /**
     * A swipe edit opens the same edit dialog as the card menu.
     */
    override fun onSwipeBtn2Clicked(item: BottlesValue, cardInfo: CardInfo?, itemPosition: Int) {
        showEditDialog(item, itemPosition)
    }

    override fun onSwipeBtnDelClicked(item: BottlesValue, cardInfo: CardInfo?, itemPosition: Int) {

    }


}
