/*
 * Shows one child's bottle feeds as a month calendar, a list for the selected day and three
 * charts, and lets staff add records, edit their notes or delete them. onCreate picks the child
 * and start date from a push payload, from feed extras or from a plain "child" extra. onResume
 * asks the presenter for the month, and onGotMonthData caches the result in bottlesCalendarObject,
 * marks the days that have records, rebuilds the charts and shows the selected day. Changing the
 * selected day reads from that cache. Adding or deleting a record sends a "bottleChanged" local
 * broadcast and fetches the whole month again.
 */
package link.admin_side.daily.bottles.calendar

import android.content.Intent
import android.os.Bundle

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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.ViewPortHandler

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.BaseDailyCalendarOverviewActivity
import link.admin_side.daily.bottles.calendar.model.BottlesViewListItem
import link.admin_side.daily.bottles.data.BottleItems
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.AlertType
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.FormatUtils
import link.general.utils.TextUtils
import link.parent_side.children.bottles.data.BottlesParentCalendarData

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Acts as the presenter's view and as the listener for list-row swipe buttons and bottom-sheet
 * menu choices, all typed over a single bottle record.
 */
class BottlesCalendarActivity : BaseDailyCalendarOverviewActivity(), BottlesCalendarContract, SwipeCardButtonsListener<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>, DialogItemClickListener<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> {

    /**
     * Set through the presenter binder, which gets its instance from providePresenter.
     */
    @InjectPresenter
    internal lateinit var presenter: BottlesCalendarPresenter

    /**
     * Built once in initPickerList and passed to the add-record dialog in onFooterButtonClick.
     */
    private lateinit var additionalElement: AdditionalElement

    /**
     * Assigned in onCreate before initUI. In push mode only the id is known at first, and
     * onGotChild fills in the rest later.
     */
    private lateinit var child: BottleItems.BottleChild

    @ProvidePresenter
    fun providePresenter(): BottlesCalendarPresenter {
        // The "parent" extra defaults to false when the intent does not carry it.
        return BottlesCalendarPresenter(getIntent().getBooleanExtra("parent", false))
    }

    /**
     * Stays null until the first onGotMonthData. After that each month load replaces only its
     * calendar.
     */
    private var bottlesCalendarObject: BottlesCalendarObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base class has already finished the activity, the rest of the setup is skipped.
        if (isFinishing) {
            return
        }
        if (isPushMode()) {
            pushModel?.let {
                // A missing child id becomes 0, so the id!! calls later in this branch and
                // elsewhere never see null.
                val childId = it.option?.childId?.toLong() ?: 0L
                child = BottleItems.BottleChild().apply {
                    id = childId
                }
                // The name, birth date, image and room arrive later in onGotChild.
                basePresenter.getChild(child.id!!)
                // The string is built without zero padding from the payload's year, month and day,
                // then parsed by CalendarWidget.
                val preselectedDate = "${it.option.year}-${it.option.month}-${it.option.day}"
                currentCalendar.time = CalendarWidget.getCalendarFromStringDate(preselectedDate).time
                calendarWidget.setDate(currentCalendar)
            }
        } else if (isFeedMode()) {
            child = intent.getSerializableExtra("child") as BottleItems.BottleChild
            val year = intent.getIntExtra("year", 0)
            // The month extra is 1-based and converted to Calendar's 0-based month. A missing
            // extra becomes -1 and fails the month >= 0 check.
            val month = intent.getIntExtra("month", 0) - 1
            val day = intent.getIntExtra("day", 0)
            // Year and month are each applied only if present, and day only when year or month is
            // present. For example, extras holding only day=15 leave the calendar unchanged.
            if (year > 0 || month >= 0) {
                if (year > 0) {
                    currentCalendar.set(Calendar.YEAR, year)
                }
                if (month >= 0) {
                    currentCalendar.set(Calendar.MONTH, month)
                }
                if (day > 0) {
                    currentCalendar.set(Calendar.DAY_OF_MONTH, day)
                }
                calendarWidget.setDate(currentCalendar)
            }
        } else {
            child = intent.getSerializableExtra("child") as BottleItems.BottleChild
        }
        initUI()
        initPickerList()
    }

    /**
     * Builds the picker labels from 0.0 to 10.0 in half steps, 21 in all. The check on amount < 10
     * leaves out 10.5.
     */
    private fun initPickerList() {
        val amounts = ArrayList<String>()
        var amount = 0
        while (amount < 11) {
            amounts.add("$amount.0${TextUtils.getEmptySpaces(6)}${this.getString(R.string.child_manage_bottles_oz)}")
            if (amount < 10) {
                amounts.add("$amount.5${TextUtils.getEmptySpaces(6)}${this.getString(R.string.child_manage_bottles_oz)}")
            }
            ++amount
        }
        // The default text puts a single space before the unit, while each list entry has six
        // spaces.
        additionalElement = AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk), "0.0 ${this.getString(R.string.child_manage_bottles_oz)}", amounts)
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.bottleFeeds_calendar_toolbar)
    }

    override fun getCardInfo(): CardInfo {
        val values = ArrayList<TitleValuePair>()
        // Age is worked out from the birth date only once and then cached on the child.
        if (child.ageInMonths == null && !child.birth.isNullOrEmpty()) {
            child.ageInMonths = DateUtils.getAge(child.birth)
        }
        values.add(TitleValuePair(R.string.dob, DateFormat(child.birth).currentDateFormat))
        child.ageInMonths?.let {
            values.add(TitleValuePair(R.string.age, resources.getQuantityString(R.plurals.months_type, it.toInt(), child.ageInMonths)))
        } ?: values.add(TitleValuePair(R.string.age, resources.getString(R.string.n_a)))
        child.roomTitle?.let {
            values.add(TitleValuePair(R.string.room, it))
        }
        return CardInfo(child, values)
    }

    override fun getChildSelectorTitle(): String {
        return child.fullName ?: ""
    }

    override fun getChildSelectorSubtitle(): String {
        return child.getAgeFormatted(this) ?: ""
    }

    override fun getChildSelectorAvatar(): String {
        return child.image ?: ""
    }

    override fun getChildId(): Long {
        return child.id ?: 0L
    }

    override fun onResume() {
        super.onResume()
        // Every resume fetches the month again, so changes made elsewhere show up when the user
        // returns.
        requestMonthData()
    }

    override fun displayDayData(date: Date) {
        // A future day always shows an empty list without looking at the cache.
        if (isFutureDateSelected()) {
            onGotDayData(ArrayList())
        } else {
            val dayOfMonth = selectedDayCalendar.get(Calendar.DAY_OF_MONTH)
            // The day, month and year are matched against the selected day. The first date entry
            // with non-null bottles for that day wins.
            bottlesCalendarObject?.calendar?.dates?.forEach {
                it?.bottles?.let { data ->
                    if (dayOfMonth == it.day.toInt() && it.month.toInt() == selectedDayCalendar.get(Calendar.MONTH) + 1 && it.year.toInt() == selectedDayCalendar.get(Calendar.YEAR)) {
                        onGotDayData(data)
                        return
                    }
                }
            }
            // When no cached entry matches, the empty list becomes the "no records" placeholder in
            // onGotDayData.
            onGotDayData(ArrayList())
        }
    }

    /**
     * The parent-side month result is ignored on this screen.
     */
    override fun onGotParentMonthData(year: Int, month: Int, result: BottlesParentCalendarData.BottlesCalendar?) {

    }

    override fun requestMonthData() {
        // Calendar months start at 0, but the presenter receives a 1-based month.
        presenter.getMonthData(child.id!!, currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.YEAR))
    }

    override fun onGotMonthData(year: Int, month: Int, calendarResult: BottlesCalendarObject.BottlesCalendar?) {
        // The calendar is reset to an empty one first, so a null result or one without dates
        // clears the previous month instead of leaving it on screen.
        val emptyCalendar = BottlesCalendarObject.BottlesCalendar().apply {
            dates = ArrayList()
        }
        if (bottlesCalendarObject == null) {
            bottlesCalendarObject = BottlesCalendarObject()
        }
        bottlesCalendarObject!!.calendar = emptyCalendar
        if (calendarResult?.dates != null) {
            bottlesCalendarObject!!.calendar = calendarResult
        }

        // Day markers are rebuilt from scratch for each loaded month.
        calendarDaysWithEvents.clear()
        bottlesCalendarObject?.let { bottlesCalendarObject ->
            bottlesCalendarObject.calendar?.let { calendar ->
                calendar.dates?.let { dates ->
                    val c = TotalApp.getCalendar()
                    // c starts on day 1 of the loaded month with its time reset, and only the day
                    // changes per record. Each c.time call returns a new Date, so reusing c is
                    // fine.
                    c.set(Calendar.DAY_OF_MONTH, 1)
                    c.set(Calendar.YEAR, year)
                    c.set(Calendar.MONTH, month - 1)
                    resetTime(c)
                    dates.forEach { day ->
                        day?.let { record ->
                            record.bottles?.takeIf { record.monthType == "current" }?.let {
                                c.set(Calendar.DAY_OF_MONTH, record.day.toInt())
                                calendarDaysWithEvents.add(BaseDailyCalendarEvent(c.time, it.size))
                            }
                        }
                    }
                }
            }
        }
        // The steps run in this order: redraw the day cells, rebuild the charts, refresh the
        // selected day's list, then update the info text for currentCalendar's month.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        infocellHelper.setText(getString(R.string.bottleFeeds_calendar_infocell_android, child.firstName, child.lastName, DateFormat(currentCalendar).monthShortYearFormat))
    }

    /**
     * Holds the "current" month entries in server order and is rebuilt on each chart fill.
     */
    private var bottlesDates: MutableList<BottlesCalendarObject.BottlesCalendar.BottlesDate> = ArrayList()

    /**
     * Each x value is 1 plus the entry's index among the "current" entries, not its day field. The
     * two series are the number of bottles and the summed sizes.
     */
    override fun fillChartEntriesAndSet() {
        val size: Int = bottlesCalendarObject?.calendar?.dates?.let {
            it.size
        } ?: 0
        if (size > 0) {
            bottlesDates = ArrayList()

            for (i in 0 until size) {
                //add only current month values
                if (bottlesCalendarObject!!.calendar.dates[i].monthType == "current") {
                    bottlesDates.add(bottlesCalendarObject!!.calendar.dates[i])
                }
                if (bottlesCalendarObject!!.calendar.dates[i].bottles != null && bottlesCalendarObject!!.calendar.dates[i].bottles.size > 0) {
                    val cal = TotalApp.getCalendar()
                    cal.set(Calendar.YEAR, bottlesCalendarObject!!.calendar.dates[i].year.toInt())
                    cal.set(Calendar.MONTH, bottlesCalendarObject!!.calendar.dates[i].month.toInt() - 1)
                    cal.set(Calendar.DAY_OF_MONTH, bottlesCalendarObject!!.calendar.dates[i].day.toInt())
                }
            }

            var bottlesCount: Float
            var bottlesAmount: Float
            val valuesBottles = ArrayList<Entry>()
            val valuesBottlesBar = ArrayList<BarEntry>()
            val valuesAmount = ArrayList<Entry>()
            val valuesAmountBar = ArrayList<BarEntry>()

            val dateSize = bottlesDates.size
            // For each day, the count is the number of bottles and the amount is the sum of their
            // sizes. For example, sizes "2.5" and "3.0" give a count of 2 and an amount of 5.5, if
            // getFloatNumber reads them as numbers.
            for (i in 0 until dateSize) {
                if (bottlesDates[i].bottles != null) {
                    bottlesCount = bottlesDates[i].bottles.size.toFloat()
                    bottlesAmount = 0.0f
                    for (b in 0 until bottlesDates[i].bottles.size) {
                        val bottlesItem = bottlesDates[i].bottles[b]
                        LogApp.debug("BottlesOverviewPresenter", "bottlesItem.getAmount() " + bottlesItem.sizes)
                        bottlesAmount += FormatUtils.getFloatNumber(bottlesItem.sizes).toFloat()
                    }
                    valuesBottles.add(Entry(i + 1f, bottlesCount))
                    valuesBottlesBar.add(BarEntry(i + 1f, bottlesCount))
                    valuesAmount.add(Entry(i + 1f, bottlesAmount))
                    valuesAmountBar.add(BarEntry(i + 1f, bottlesAmount))
                    // maxValue is only raised here, never reset, and holds the larger of the day's
                    // count and amount.
                    if (maxValue < bottlesCount) {
                        maxValue = bottlesCount
                    }
                    if (maxValue < bottlesAmount) {
                        maxValue = bottlesAmount
                    }
                } else {
                    // A day with null bottles still gets zero points, so the x positions stay
                    // continuous.
                    valuesBottles.add(Entry(i + 1f, 0f))
                    valuesBottlesBar.add(BarEntry(i + 1f, 0f))
                    valuesAmount.add(Entry(i + 1f, 0f))
                    valuesAmountBar.add(BarEntry(i + 1f, 0f))
                }
            }

            LogApp.debug("BottlesOverviewPresenter", "maxValue $maxValue")
            setData(valuesBottles, valuesBottlesBar, valuesAmount, valuesAmountBar)
        } else {
            // With no dates, all charts get empty entries.
            setData(ArrayList(), ArrayList(), ArrayList(), ArrayList())
        }
    }

    /**
     * Fills the line chart and the two bar charts. Both modes build the same data and differ only
     * in label strings.
     */
    private fun setData(
        valuesBottles: ArrayList<Entry>,
        valuesBottlesBar: ArrayList<BarEntry>,
        valuesAmount: ArrayList<Entry>,
        valuesAmountBar: ArrayList<BarEntry>
    ) {

        // create a dataset and give it a type
        val setBottles: LineDataSet
        val setAmount: LineDataSet
        val setBottlesBar: BarDataSet
        val setAmountBar: BarDataSet
        val setBottlesBarHorizontal: BarDataSet
        val setAmountBarHorizontal: BarDataSet

        if (isParentMode()) {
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
        // Once the charts have data, only the entries of set 0 (bottles) and set 1 (amount) are
        // swapped in and redrawn. The new sets built above are then discarded, so labels and
        // styles from the first fill stay.
        if (chart.data != null && (chart.data as LineData).dataSetCount > 0) {
            ((chart.data as LineData).getDataSetByIndex(0) as LineDataSet).values = valuesBottles
            ((chart.data as LineData).getDataSetByIndex(1) as LineDataSet).values = valuesAmount
            (chart.data as LineData).notifyDataChanged()
            chart.notifyDataSetChanged()

            ((chartBar.data as BarData).getDataSetByIndex(0) as BarDataSet).values = valuesBottlesBar
            ((chartBar.data as BarData).getDataSetByIndex(1) as BarDataSet).values = valuesAmountBar
            (chartBar.data as BarData).notifyDataChanged()
            chartBar.notifyDataSetChanged()

            ((chartBarHorizontal.data as BarData).getDataSetByIndex(0) as BarDataSet).values = valuesBottlesBar
            ((chartBarHorizontal.data as BarData).getDataSetByIndex(1) as BarDataSet).values = valuesAmountBar
            (chartBarHorizontal.data as BarData).notifyDataChanged()
            chartBarHorizontal.notifyDataSetChanged()
        } else {
            // On the first fill, each chart gets styled datasets.
            initLineChart(setBottles, setAmount)

            // create a DataSet object with the datasets
            val dataSets = arrayOf<ILineDataSet>(setBottles, setAmount)

            // create a data object with the datasets
            val lineData = LineData(*dataSets)

            // set data
            chart.data = lineData


            initBarChart(setBottlesBar, setAmountBar)

            // create a DataSet object with the datasets
            val dataSetsBar = arrayOf<IBarDataSet>(setBottlesBar, setAmountBar)

            // create a data object with the datasets
            val barData = BarData(*dataSetsBar)
            barData.barWidth = 0.5f // set custom bar width
            // Two bars of width 0.5 with no spacing make each group 2 × 0.5 = 1 x unit wide,
            // starting at x 0.5.
            barData.groupBars(0.5f, 0f, 0f)
            chartBar.data = barData

            // The horizontal chart gets its own dataset objects over the same entry lists.
            initBarChart(setBottlesBarHorizontal, setAmountBarHorizontal)

            // create a DataSet object with the datasets
            val dataSetsBarHorizontal = arrayOf<IBarDataSet>(setBottlesBarHorizontal, setAmountBarHorizontal)

            // create a data object with the datasets
            val barDataHorizontal = BarData(*dataSetsBarHorizontal)
            barDataHorizontal.barWidth = 0.5f // set custom bar width
            barDataHorizontal.groupBars(0.5f, 0f, 0f)
            chartBarHorizontal.data = barDataHorizontal
        }
    }

    /**
     * Both lines are solid and colored, with solid 3-radius dots. Point values are hidden because
     * the formatter returns an empty string.
     */
    private fun initLineChart(setBottles: LineDataSet, setAmount: LineDataSet) {
        setBottles.disableDashedLine()
        setBottles.disableDashedHighlightLine()
        setBottles.color = ContextCompat.getColor(this, R.color.chart_bottles)
        setBottles.setCircleColor(ContextCompat.getColor(this, R.color.chart_bottles))
        setBottles.lineWidth = 1f
        setBottles.circleRadius = 3f
        setBottles.setDrawCircleHole(false)
        setBottles.valueTextSize = 8f
        setBottles.setDrawFilled(false)
        setBottles.formLineWidth = 1f
        setBottles.formSize = 15f
        setBottles.valueFormatter = IValueFormatter { _: Float, _: Entry, _: Int, _: ViewPortHandler -> "" }

        setAmount.disableDashedLine()
        setAmount.disableDashedHighlightLine()
        setAmount.color = ContextCompat.getColor(this, R.color.chart_amount)
        setAmount.setCircleColor(ContextCompat.getColor(this, R.color.chart_amount))
        setAmount.lineWidth = 1f
        setAmount.circleRadius = 3f
        setAmount.setDrawCircleHole(false)
        setAmount.valueTextSize = 8f
        setAmount.setDrawFilled(false)
        setAmount.formLineWidth = 1f
        setAmount.formSize = 15f
        setAmount.valueFormatter = IValueFormatter { _: Float, _: Entry, _: Int, _: ViewPortHandler -> "" }
    }

    /**
     * Bar values are hidden twice over: setDrawValues(false) and a formatter that returns an empty
     * string.
     */
    private fun initBarChart(setBottles: BarDataSet, setAmount: BarDataSet) {
        setBottles.color = ContextCompat.getColor(this, R.color.chart_bottles)
        setBottles.setDrawValues(false)
        setBottles.formLineWidth = 0.5f
        setBottles.formSize = 15f
        setBottles.valueFormatter = IValueFormatter { _: Float, _: Entry, _: Int, _: ViewPortHandler -> "" }

        setAmount.color = ContextCompat.getColor(this, R.color.chart_amount)
        setAmount.setDrawValues(false)
        setAmount.formLineWidth = 0.5f
        setAmount.formSize = 15f
        setAmount.valueFormatter = IValueFormatter { _: Float, _: Entry, _: Int, _: ViewPortHandler -> "" }
    }

    private fun showEditDialog(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue, itemPosition: Int) {
        // An empty time or size is shown as N/A in the title.
        val itemTime = if (TextUtils.isEmpty(item.time)) getString(R.string.n_a) else item.time

        val title = getString(R.string.bottleFeeds_calendar_list_item_title, if (TextUtils.isEmpty(item.sizes)) getString(R.string.n_a) else item.sizes, itemTime)

        val cardInfo = CardInfo(title, ArrayList(), R.drawable.ic_bottle)
        // Passes the record id, its current note and its list position. The save comes back
        // through onBottomSheetDialogSaveClicked.
        BottomSheetInputDialog.newInstance(cardInfo, item.id.toLong(), item.note, itemPosition)
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * In edit mode only the note changes, and the result comes back in onNoteEdited. Otherwise a
     * record is added for the selected day.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            presenter.editNotes(inputDialogEvent.editId, inputDialogEvent.note, inputDialogEvent.editItemPosition)
        } else {
            // This date has no zero padding (for example month 3, day 7 give "…-3-7"), unlike the
            // padded date built in onDeleteClicked.
            val date = "${selectedDayCalendar.get(Calendar.YEAR)}-${selectedDayCalendar.get(Calendar.MONTH) + 1}-${selectedDayCalendar.get(Calendar.DAY_OF_MONTH)}"
            val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
            // The first dialog value is sent as the amount, and the dialog's date is reduced to
            // 24-hour HH:mm time.
            presenter.addRecord(child.id!!, inputDialogEvent.values[0], date, timeFormatter.format(inputDialogEvent.date), inputDialogEvent.note)
        }
    }

    /**
     * Updates the note inside the cached month and redraws the day list. The search matches by day
     * of month and record id only. If nothing matches, the day is fetched again. position is not
     * used.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        bottlesCalendarObject?.calendar?.dates?.let { dates ->
            val dayOfMonth = selectedDayCalendar.get(Calendar.DAY_OF_MONTH)

            dates.forEach {
                it?.bottles?.let { data ->
                    if (dayOfMonth == it.day.toInt()) {
                        data.forEach { bottlesValue ->
                            if (bottlesValue.id.toLong() == id) {
                                bottlesValue.note = note
                                onGotDayData(data)
                                return
                            }
                        }
                    }
                }
            }
        }
        reloadDay()
    }

    override fun onRecordAdded() {
        // Other local receivers are told about the change, and the month is fetched again instead
        // of the new record being added locally.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("bottleChanged"))
        requestMonthData()
    }

    /**
     * Opens a confirmation that can't be dismissed by tapping outside. The delete request names
     * the record by child id, time, size and zero-padded date, plus its list position, not by
     * record id.
     */
    private fun onDeleteClicked(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue, layoutPosition: Int) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ ->
                val date = String.format(
                    "%d-%02d-%02d",
                    selectedDayCalendar.get(Calendar.YEAR),
                    selectedDayCalendar.get(Calendar.MONTH) + 1,
                    selectedDayCalendar.get(Calendar.DAY_OF_MONTH)
                )
                presenter.deleteRecord(
                    child.id!!,
                    item.time, item.sizes,
                    date, layoutPosition
                )
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
        val alert: AlertDialog = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun getDateSpoilerDrawableRes(): Int {
        return R.drawable.ic_bottle
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // After a network-error alert's positive button, only the selected day is fetched again.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            reloadDay()
        }
    }

    /**
     * Asks the presenter for the selected day only, leaving the month markers and charts alone.
     */
    private fun reloadDay() {
        // reload day data
        presenter.getDayData(child.id!!, selectedDayCalendar)
    }

    override fun isFloatingButtonVisible(): Boolean {
        // The add button is shown in every mode, parent mode included.
        return true
    }

    /**
     * Opens the dialog for a new record, with no card, the selected day's time and the ounce
     * picker.
     */
    override fun onFooterButtonClick() {
        BottomSheetInputDialog.newInstance(null,
            selectedDayCalendar.time, additionalElement)
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * A null or empty list becomes a single placeholder row. Otherwise each record becomes a row
     * that uses this activity as its listener.
     */
    override fun onGotDayData(data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?) {
        updateAdapter(
            if (data.isNullOrEmpty()) arrayListOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))
            else data.map {
                BottlesViewListItem(
                    this,
                    isParentMode(),
                    it,
                    this
                )
            }
        )
    }

    override fun onLACMenuClicked(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue,
                                  cardInfo: CardInfo?, itemPosition: Int) {
        // Visible rows are refreshed before the sheet opens.
        notifyVisibleItems()
        val values = ArrayList<BottomSheetDialogItem>()
        // Admins or the record's creator get edit, only admins get delete, and anyone else gets an
        // empty sheet.
        if (TotalApp.isAdmin() || TotalApp.isSameUserId(item.added_by)) {
            values.add(BottomSheetDialogItem.edit)
        }
        if (TotalApp.isAdmin()) {
            values.add(BottomSheetDialogItem.delete)
        }
        BottomSheetFragment.newInstance(values, this, item, cardInfo).apply {
            this.itemPosition = itemPosition
        }.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onLACButton1Clicked(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue,
                                     cardInfo: CardInfo?,
                                     itemPosition: Int) {
        // This button opens the editor only for the record's creator, admins included.
        if (TotalApp.isSameUserId(item.added_by)) {
            showEditDialog(item, itemPosition)
        }
    }

    /**
     * id is the drawable resource of the chosen option. A null item does nothing.
     */
    override fun onItemClicked(id: Int, item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue?,
                               cardInfo: CardInfo?, position: Int) {
        item?.also {
            when (id) {
                R.drawable.ic_delete -> {
                    onDeleteClicked(item, position)
                }

                R.drawable.ic_edit -> {
                    showEditDialog(item, position)
                }
            }
        }
    }

    /**
     * position is not used. The month is fetched again.
     */
    override fun onRecordRemoved(position: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("bottleChanged"))
        requestMonthData()
    }

    /**
     * Copies details into the existing child so its id is kept. The image is replaced only when
     * the new one is non-empty, and the room only when the response has one. The avatar card is
     * then redrawn.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        child?.also {
            this.child.firstName = it.firstName
            this.child.lastName = it.lastName
            this.child.birth = it.birth
            this.child.ageInMonths = it.ageInMonths
            if (!child.image.isNullOrEmpty()) {
                this.child.image = it.image
            }
            it.relationships?.room?.also { room ->
                this.child.roomTitle = room.title
            }
            updateLeftAvatarCard()
        }
    }

    /**
     * The first swipe button does nothing on this screen.
     */
    override fun onSwipeBtn1Clicked(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue,
                                    cardInfo: CardInfo,itemPosition: Int) {

    }

    override fun onSwipeBtn2Clicked(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue,
                                    cardInfo: CardInfo, itemPosition: Int) {
        showEditDialog(item, itemPosition)
    }

    override fun onSwipeBtnDelClicked(item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue,
                                      cardInfo: CardInfo,
                                      itemPosition: Int) {
        onDeleteClicked(item, itemPosition)
    }
}
