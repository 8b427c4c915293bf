/*
 * Shows one child's toileting records (wet, soiled, dry) for a month, as a calendar with per-day
 * markers, a line chart, two bar charts and a list for the selected day. It also lets users add
 * records, edit their notes and delete them. onCreate picks the child from a push payload, a feed
 * intent with a date, or a plain intent. onResume asks the presenter for the month, and the month
 * callback rebuilds nappyDates, the event markers and the charts. Day lists are then built from
 * nappyDates without another request. Add, edit and delete go through the presenter, whose
 * callbacks broadcast "nappyChildChanged" and either reload the month or patch one list row.
 */
package link.admin_side.daily.nappies.calendar

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.BaseDailyCalendarOverviewActivity
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.nappies.calendar.model.NappyViewListItem
import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.NappyType
import link.general.models.TitleValuePair
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.AlertType
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.apache.commons.lang3.StringUtils

/**
 * Implements the swipe and dialog listener interfaces for ToiletingItem, so list cards and
 * bottom-sheet menus call back into this activity.
 */
class NappiesCalendarActivity : BaseDailyCalendarOverviewActivity(), NappiesCalendarContract,
        SwipeCardButtonsListener<NappyChildrenItems.NappyChildrenItem.ToiletingItem>,
        DialogItemClickListener<NappyChildrenItems.NappyChildrenItem.ToiletingItem> {

    /**
     * Assigned in onCreate before initUI, since the card, selector and list code all read it.
     */
    private lateinit var child: NappyChildrenItems.NappyChildrenItem.NappyChild
    /**
     * A missing child id is sent to the presenter as 0.
     */
    override fun getChildId(): Long =
        child.id ?: 0
    /**
     * Reassigned for every current-month entry in the month loop, so after a response it holds the
     * last such day.
     */
    var nappyDayData: NappyCalendarItems.NappyCalendar.NappyDayData? = null
    var nappyCalendarItems: NappyCalendarItems.NappyCalendar? = null
    /**
     * The current month's day entries in response order, rebuilt on every month response.
     * displayDayData and getCalendarEvents read day N at index N - 1.
     */
    private val nappyDates: ArrayList<NappyCalendarItems.NappyCalendar.NappyDayData> = ArrayList()
    /**
     * The three chart titles are empty strings, so the base class gets no title text for its
     * charts.
     */
    override fun getBarChartTitle(): String =
        ""
    override fun getLineChartTitle(): String =
        ""
    override fun getColumnChartTitle(): String =
        ""

    /**
     * Called through the generated binder. The "parent" extra defaults to false when absent and
     * sets parent mode in the presenter.
     */
    @ProvidePresenter
    fun providePresenter(): NappiesCalendarPresenter {
        return NappiesCalendarPresenter(intent.getBooleanExtra("parent", false))
    }

    @InjectPresenter
    internal lateinit var presenter: NappiesCalendarPresenter

    lateinit var additionalElement: AdditionalElement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base setup has already finished the activity, the rest is skipped, so no extras
        // are read and no UI is built.
        if (isFinishing) return
        // Push mode builds a bare child holding only the id from the payload, or 0 if it is
        // missing. basePresenter.getChild then loads the full details, which arrive in onGotChild.
        if (isPushMode) {
            val childId: Long
            val pushModel = pushModel
            if (pushModel != null) {
                childId = if (pushModel.option?.childId != null) {
                    pushModel.option?.childId!!.toLong()
                } else {
                    0
                }
                child = NappyChildrenItems.NappyChildrenItem.NappyChild()
                child.id = childId
                basePresenter.getChild(child.id)
                // Builds an unpadded "year-month-day" string from the payload, which
                // CalendarWidget parses to set both the calendar and the widget.
                val date = "${pushModel.option.year}-${pushModel.option.month}-${pushModel.option.day}"
                currentCalendar.time = CalendarWidget.getCalendarFromStringDate(date).time
                calendarWidget.setDate(currentCalendar)
            }
        } else if (isFeedMode) {
            child = intent.getSerializableExtra("child") as NappyChildrenItems.NappyChildrenItem.NappyChild
            val year = intent.getIntExtra("year", 0)
            // Intent months are 1-based and Calendar months are 0-based. A missing extra defaults
            // to 0, which becomes -1 here.
            val month = intent.getIntExtra("month", 0) - 1
            val day = intent.getIntExtra("day", 0)
            // A missing month fails "month >= 0", so it never overwrites the current month. A year
            // alone is still applied.
            if (year > 0 || month >= 0) {
                // The day extra is only applied inside this block, so a day given without a year
                // or month is ignored.
                if (year > 0) {
                    currentCalendar[Calendar.YEAR] = year
                }
                if (month >= 0) {
                    currentCalendar[Calendar.MONTH] = month
                }
                if (day > 0) {
                    currentCalendar[Calendar.DATE] = day
                }
                calendarWidget.setDate(currentCalendar)
            }
        } else {
            // In the default mode the date is left as the base activity set it.
            child = intent.getSerializableExtra("child") as NappyChildrenItems.NappyChildrenItem.NappyChild
        }
        // initUI runs before initPickerList, which is fine because additionalElement is only read
        // when the footer button is pressed.
        initUI()
        initPickerList()
    }

    private fun initPickerList() {
        // The picker starts on the first NappyType string. When a record is saved, the chosen
        // value is lowercased and sent as the record type.
        val additionalList = NappyType.getStringValues()
        additionalElement = AdditionalElement("Type", additionalList[0], additionalList)
    }

    override fun getToolbarTitle(): String =
        getString(R.string.toileting_calendar_toolbar_android)

    /**
     * Builds the rows of the child card: date of birth, age and, when known, room.
     */
    override fun getCardInfo(): CardInfo? {
        val titleValuePairs: MutableList<TitleValuePair> = ArrayList()
        // Age is computed from the birth date only when the server gave none and a birth date
        // exists.
        if (child.ageInMonths == null && !child.birth.isNullOrEmpty()) {
            child.ageInMonths = DateUtils.getAge(child.birth)
        }
        titleValuePairs.add(TitleValuePair(R.string.dob, DateFormat(child.birth).currentDateFormat))
        // The month count picks the plural form and also fills the placeholder. For example, 14
        // months selects the "other" form with 14 inserted.
        if (child.ageInMonths != null) {
            titleValuePairs.add(TitleValuePair(R.string.age, resources.getQuantityString(R.plurals.months_type,
                    child.ageInMonths!!.toInt(), child.ageInMonths)))
        } else {
            titleValuePairs.add(TitleValuePair(R.string.age, resources.getString(R.string.n_a)))
        }
        // The room row is left out, not shown as N/A, when no room title has arrived.
        if (child.roomTitle != null) {
            titleValuePairs.add(TitleValuePair(R.string.room, child.roomTitle!!))
        }
        return CardInfo(child, titleValuePairs)
    }

    override fun getChildSelectorTitle(): String =
        child.fullName ?: ""

    override fun getChildSelectorSubtitle(): String =
        child.getAgeFormatted(this) ?: ""

    override fun getChildSelectorAvatar(): String =
        child.image ?: ""

    /**
     * The month is requested on every resume, so changes made elsewhere show up on return.
     */
    override fun onResume() {
        super.onResume()
        requestMonthData()
    }

    /**
     * Calendar months are 0-based and the presenter takes 1-based months, so MONTH 0 is sent as 1.
     */
    override fun requestMonthData() {
        presenter.getMonthData(childId, currentCalendar[Calendar.MONTH] + 1, currentCalendar[Calendar.YEAR])
    }

    /**
     * Reads the day from the cached month data and makes no request.
     */
    override fun displayDayData(date: Date) {
        // A future day always shows the empty list.
        if (isFutureDateSelected) {
            onGotDayData(null)
            return
        }
        val calendar = selectedDayCalendar
        val day = calendar[Calendar.DAY_OF_MONTH]
        // nappyDates holds the days of the current month in order, day N at index N - 1
        if (nappyDates.size >= day) {
            onGotDayData(nappyDates[day - 1])
        } else {
            onGotDayData(null)
        }
    }

    /**
     * Parent-mode responses wrap the calendar one level deeper. Both callbacks end in the private
     * onGotMonthData.
     */
    override fun onGotParentMonthData(year: Int, month: Int, result: NappyCalendarItems?) {
        nappyCalendarItems = result?.calendar
        onGotMonthData(year, month)
    }

    override fun onGotMonthData(year: Int, month: Int, response: NappyCalendarItems.NappyCalendar?) {
        nappyCalendarItems = response
        onGotMonthData(year, month)
    }

    /**
     * Rebuilds nappyDates and the calendar markers from nappyCalendarItems, then refreshes the
     * widget, the charts, the selected day and the info cell, in that order.
     */
    private fun onGotMonthData(year: Int, month: Int) {
        // Old markers and days are cleared before anything else, so a null response leaves the
        // calendar with no event markers and no days.
        calendarDaysWithEvents.clear()
        nappyDates.clear()
        if (nappyCalendarItems != null && nappyCalendarItems!!.dates != null) {
            //Data Mapping
            val dates = nappyCalendarItems!!.dates
            // calendarItem is reused for every event. Its time is reset once, and afterwards only
            // the year, month and day change, so every event shares that time of day.
            val calendarItem = TotalApp.getCalendar()
            calendarItem[Calendar.DAY_OF_MONTH] = 1
            calendarItem[Calendar.MONTH] = month - 1
            calendarItem[Calendar.YEAR] = year
            resetTime(calendarItem)

            for (date in dates!!) {
                // Keeping only entries marked "current" is what lets day N sit at index N - 1 in
                // nappyDates.
                if (date.monthType != "current") continue
                nappyDates.add(date)
                if (date != null && date.nappies != null) {
                    val year1 = date.year
                    calendarItem[Calendar.YEAR] = year1.toInt()
                    val month1 = date.month
                    calendarItem[Calendar.MONTH] = month1.toInt() - 1
                    val day = date.day
                    calendarItem[Calendar.DAY_OF_MONTH] = day.toInt()

                    // Calendar.getTime returns a new Date, so reusing calendarItem for the next
                    // day does not alter this event.
                    val calendarEvent = BaseDailyCalendarEvent(calendarItem.time)
                    val wet = date.nappies.wet
                    val soiled = date.nappies.soiled
                    val dry = date.nappies.dry
                    // maxValue is only ever raised here, to the largest single-type count of any
                    // day. The count adds the three list sizes. For example, 2 wet, 1 soiled and 0
                    // dry gives a count of 3.
                    if (wet != null && maxValue < wet.size) {
                        maxValue = wet.size.toFloat()
                    }
                    calendarEvent.count += wet?.size ?: 0
                    if (soiled != null && maxValue < soiled.size) {
                        maxValue = soiled.size.toFloat()
                    }
                    calendarEvent.count += soiled?.size ?: 0
                    if (dry != null && maxValue < dry.size) {
                        maxValue = dry.size.toFloat()
                    }
                    calendarEvent.count += dry?.size ?: 0
                    // A day whose three lists are all empty or null gets no marker.
                    if (calendarEvent.count > 0) {
                        calendarDaysWithEvents.add(calendarEvent)
                    }
                }
                nappyDayData = date
            }
        }
        // The widget redraw and the chart and list refresh all read the nappyDates and markers
        // that were just rebuilt.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        // The info cell shows the child's first and last name and the displayed month in short
        // form.
        infocellHelper.text = getString(R.string.toileting_calendar_infocell_android, child.firstName, child.lastName,
                DateFormat(currentCalendar).monthShortYearFormat)
    }



    //Fill chart list and call for set chart data method
    override fun fillChartEntriesAndSet() {
        // Builds one point per nappyDates entry, with x as the entry's index + 1 (its day of
        // month) and y as the size of one type's list. For example, index 4 with 3 wet records
        // gives Entry(5, 3) for wet.
        val listWet: MutableList<Entry> = ArrayList()
        val listSoiled: MutableList<Entry> = java.util.ArrayList()
        val listDry: MutableList<Entry> = java.util.ArrayList()
        val listWetBar: MutableList<BarEntry> = java.util.ArrayList()
        val listSoiledBar: MutableList<BarEntry> = java.util.ArrayList()
        val listDryBar: MutableList<BarEntry> = java.util.ArrayList()

        // The gate counts every date in the response, including the ones filtered out, but the
        // loop only walks nappyDates.
        val dataSize = if (nappyCalendarItems?.dates != null)
            nappyCalendarItems?.dates!!.size
        else 0
        if (dataSize > 0) {
            for (i in 0 until nappyDates.size) {
                val data = nappyDates[i].nappies
                // Each missing type list counts as 0.
                if (data != null) {
                    val wetValues: Float = if (data.wet != null) {
                        data.wet!!.size.toFloat()
                    } else {
                        0F
                    }
                    val soiledValues: Float = if (data.soiled != null) {
                        data.soiled!!.size.toFloat()
                    } else {
                        0F
                    }
                    val dryValues: Float = if (data.dry != null) {
                        data.dry!!.size.toFloat()
                    } else {
                        0F
                    }
                    listWet.add(Entry(i + 1f, wetValues))
                    listWetBar.add(BarEntry(i + 1f, wetValues))
                    listSoiled.add(Entry(i + 1f, soiledValues))
                    listSoiledBar.add(BarEntry(i + 1f, soiledValues))
                    listDry.add(Entry(i + 1f, dryValues))
                    listDryBar.add(BarEntry(i + 1f, dryValues))
                } else {
                    // A day with no nappies object still gets zero points, so the x positions stay
                    // continuous.
                    listWet.add(Entry(i + 1f, 0F))
                    listSoiled.add(Entry(i + 1f, 0f))
                    listWetBar.add(BarEntry(i + 1f, 0F))
                    listSoiledBar.add(BarEntry(i + 1f, 0f))
                    listDry.add(BarEntry(i + 1f, 0F))
                    listDryBar.add(BarEntry(i + 1f, 0f))
                }
            }
            setData(listWet, listSoiled, listDry, listWetBar, listSoiledBar, listDryBar)

        } else {
            // With no data, all six series are set empty, which clears the charts.
            setData(java.util.ArrayList(), java.util.ArrayList(), java.util.ArrayList(), java.util.ArrayList(), java.util.ArrayList(), java.util.ArrayList())
        }
    }

    //Bind chart entries to chart
    private fun setData(valuesWet: MutableList<Entry>,
                        valuesSoiled: MutableList<Entry>,
                        valuesDry: MutableList<Entry>,
                        valuesWetBar: MutableList<BarEntry>,
                        valuesSoiledBar: MutableList<BarEntry>,
                        valuesDryBar: MutableList<BarEntry>) {

        // Creates fresh data sets with parent-mode or staff-mode labels. The vertical and
        // horizontal bar charts each get their own BarDataSet objects over the same entry lists.
        var setSoiledLine: LineDataSet
        var setDryLine: LineDataSet
        var setWetLine: LineDataSet


        var setWetBar: BarDataSet
        var setSoiledBar: BarDataSet
        var setDryBar: BarDataSet

        var setWetBar2: BarDataSet
        var setSoiledBar2: BarDataSet
        var setDryBar2: BarDataSet


        if (isParentMode) {
            setWetLine = LineDataSet(valuesWet,
                    getString(R.string.ps_children_toileting_edit_item_wet))
            setSoiledLine = LineDataSet(valuesSoiled,
                    getString(R.string.ps_children_toileting_edit_item_soiled))
            setDryLine = LineDataSet(valuesDry,
                    getString(R.string.ps_children_toileting_edit_item_dry))



            setWetBar = BarDataSet(valuesWetBar,
                    getString(R.string.ps_children_toileting_edit_item_wet))

            setSoiledBar = BarDataSet(valuesSoiledBar, getString(R.string.ps_children_toileting_edit_item_soiled))

            setDryBar = BarDataSet(valuesDryBar, getString(R.string.ps_children_toileting_edit_item_dry))

            setWetBar2 = BarDataSet(valuesWetBar,
                    getString(R.string.ps_children_toileting_edit_item_wet))

            setSoiledBar2 = BarDataSet(valuesSoiledBar, getString(R.string.ps_children_toileting_edit_item_soiled))

            setDryBar2 = BarDataSet(valuesDryBar, getString(R.string.ps_children_toileting_edit_item_dry))


        } else {
            setWetLine = LineDataSet(valuesWet,
                    getString(R.string.toileting_calendar_charts_wet))
            setSoiledLine = LineDataSet(valuesSoiled,
                    getString(R.string.toileting_calendar_charts_soiled))
            setDryLine = LineDataSet(valuesDry,
                    getString(R.string.toileting_calendar_charts_dry))


            setWetBar = BarDataSet(valuesWetBar,
                    getString(R.string.toileting_calendar_charts_wet))

            setSoiledBar = BarDataSet(valuesSoiledBar, getString(R.string.toileting_calendar_charts_soiled))

            setDryBar = BarDataSet(valuesDryBar, getString(R.string.toileting_calendar_charts_dry))

            setWetBar2 = BarDataSet(valuesWetBar,
                    getString(R.string.toileting_calendar_charts_wet))

            setSoiledBar2 = BarDataSet(valuesSoiledBar, getString(R.string.toileting_calendar_charts_soiled))

            setDryBar2 = BarDataSet(valuesDryBar, getString(R.string.toileting_calendar_charts_dry))
        }


        // When the line chart already holds data sets, the sets at indices 0, 1 and 2 (wet,
        // soiled, dry) in all three charts are given the new values, and the fresh sets built
        // above go unused. The else branch fills all three charts together, so the bar charts hold
        // data here too.
        if (chart.data != null &&
                (chart.data as LineData).dataSetCount > 0) {
            LogApp.debug("nappyChild", "NONE ")


            // The casts rely on the index order fixed on first fill: wet, soiled, dry.
            setWetLine = (chart.data as LineData).getDataSetByIndex(0) as LineDataSet
            setWetLine.values = valuesWet



            setSoiledLine = (chart.data as LineData).getDataSetByIndex(1) as LineDataSet
            setSoiledLine.values = valuesSoiled

            setDryLine = (chart.data as LineData).getDataSetByIndex(2) as LineDataSet
            setDryLine.values = valuesDry


            (chart.data as LineData).notifyDataChanged()
            chart.notifyDataSetChanged()


            // The vertical bar chart is updated the same way as the line chart.
            setWetBar = (chartBar.data as BarData).getDataSetByIndex(0) as BarDataSet
            setWetBar.setValues(valuesWetBar)

            setSoiledBar = (chartBar.data as BarData).getDataSetByIndex(1) as BarDataSet
            setSoiledBar.setValues(valuesSoiledBar)

            setDryBar = (chartBar.data as BarData).getDataSetByIndex(2) as BarDataSet
            setDryBar.setValues(valuesDryBar)


            (chartBar.data as BarData).notifyDataChanged()
            chartBar.notifyDataSetChanged()




            // The horizontal bar chart reuses the same bar entry lists as the vertical one.
            setWetBar2 = (chartBarHorizontal.data as BarData).getDataSetByIndex(0) as BarDataSet
            setWetBar2.setValues(valuesWetBar)

            setSoiledBar2 = (chartBarHorizontal.data as BarData).getDataSetByIndex(1) as BarDataSet
            setSoiledBar2.setValues(valuesSoiledBar)

            setDryBar2 = (chartBarHorizontal.data as BarData).getDataSetByIndex(2) as BarDataSet
            setDryBar2.setValues(valuesDryBar)


            (chartBarHorizontal.data as BarData).notifyDataChanged()
            chartBarHorizontal.notifyDataSetChanged()


        } else {
            // First fill: style the sets, wrap them in data objects and group the bars.
            LogApp.debug("nappyChild", "Null ")
            initLineChart(setWetLine, setSoiledLine, setDryLine)
            val data = LineData(setWetLine, setSoiledLine, setDryLine)
            chart.data = data

            initBarChart(setWetBar, setSoiledBar, setDryBar)

            // Bar data sets are passed in wet, soiled, dry order, matching the indices read on
            // later updates.
            val dataVerticalBar = BarData(setWetBar, setSoiledBar, setDryBar)

            // By the library's grouping rule, a group spans 3 × (0.5 + 0) + 0 = 1.5 x units.
            // groupBars lays the groups out from x = 0.5.
            val groupSpace = 0f
            val barSpace = 0f
            val barWidth = 0.5f

            dataVerticalBar.barWidth = barWidth
            dataVerticalBar.groupBars(0.5f, groupSpace, barSpace)
            chartBar.data = dataVerticalBar

            // The horizontal chart's sets are styled separately, because styling the vertical sets
            // does not affect them.
            initBarChart(setWetBar2, setSoiledBar2, setDryBar2)

            val dataHorizontalBar = BarData(setWetBar2, setSoiledBar2, setDryBar2)


            dataHorizontalBar.barWidth = barWidth
            dataHorizontalBar.groupBars(0.5f, groupSpace, barSpace)
            chartBarHorizontal.data = dataHorizontalBar
        }

    }


    //Line chart customizations
    private fun initLineChart(setWetLine: LineDataSet,
                              setSoiledLine: LineDataSet,
                              setDryLine: LineDataSet) {

        // All three lines get the same styling and differ only in color resource.
        setWetLine.disableDashedLine()
        setWetLine.disableDashedHighlightLine()
        setWetLine.color = ContextCompat.getColor(this, R.color.chart_wet)
        setWetLine.setCircleColor(ContextCompat.getColor(this, R.color.chart_wet))
        setWetLine.lineWidth = 1f
        setWetLine.circleRadius = 3f
        setWetLine.setDrawCircleHole(false)
        setWetLine.valueTextSize = 8f
        setWetLine.setDrawFilled(false)
        setWetLine.formLineWidth = 1f
        setWetLine.formSize = 15F
        // Hides zero labels and rounds the others, so 0 shows nothing and 2.0 shows "2".
        setWetLine.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float,
                                           entry: Entry?,
                                           dataSetIndex: Int,
                                           viewPortHandler: ViewPortHandler?): String {
                return if (value == 0f) "" else Math.round(value).toString()
            }
        }

        setSoiledLine.disableDashedLine()
        setSoiledLine.disableDashedHighlightLine()
        setSoiledLine.color = ContextCompat.getColor(this, R.color.chart_soiled)
        setSoiledLine.setCircleColor(ContextCompat.getColor(this, R.color.chart_soiled))
        setSoiledLine.lineWidth = 1f
        setSoiledLine.circleRadius = 3f
        setSoiledLine.setDrawCircleHole(false)
        setSoiledLine.valueTextSize = 8f
        setSoiledLine.setDrawFilled(false)
        setSoiledLine.formLineWidth = 1f
        setSoiledLine.formSize = 15F
        setSoiledLine.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float,
                                           entry: Entry?,
                                           dataSetIndex: Int,
                                           viewPortHandler: ViewPortHandler?): String {
                return if (value == 0f) "" else Math.round(value).toString()
            }
        }
        setDryLine.disableDashedLine()
        setDryLine.disableDashedHighlightLine()
        setDryLine.color = ContextCompat.getColor(this, R.color.chart_dry)
        setDryLine.setCircleColor(ContextCompat.getColor(this, R.color.chart_dry))
        setDryLine.lineWidth = 1f
        setDryLine.circleRadius = 3f
        setDryLine.setDrawCircleHole(false)
        setDryLine.valueTextSize = 8f
        setDryLine.setDrawFilled(false)
        setDryLine.formLineWidth = 1f
        setDryLine.formSize = 15F
        setDryLine.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float,
                                           entry: Entry?,
                                           dataSetIndex: Int,
                                           viewPortHandler: ViewPortHandler?): String {
                return if (value == 0f) "" else Math.round(value).toString()
            }
        }

    }



//Bar chart customizations: colors, legend form and value formatting
    private fun initBarChart(setAverageBar: BarDataSet,
                             setEngageBar: BarDataSet,
                             setRectionBar: BarDataSet) {

        // The call sites pass the sets in wet, soiled, dry order, matching the three color
        // resources.
        setAverageBar.color = ContextCompat.getColor(this, R.color.chart_wet)
        // Values are not drawn on bars, so the formatter only matters if value drawing is turned
        // back on.
        setAverageBar.setDrawValues(false)
        setAverageBar.formLineWidth = 0.5f
        setAverageBar.formSize = 15F
        setAverageBar.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float,
                                           entry: Entry?,
                                           dataSetIndex: Int,
                                           viewPortHandler: ViewPortHandler?): String {
                return if (value == 0f) "" else Math.round(value).toString()
            }
        }
        setEngageBar.color = ContextCompat.getColor(this, R.color.chart_soiled)
        setEngageBar.formLineWidth = 0.5f
        setEngageBar.setDrawValues(false)
        setEngageBar.formSize = 15F
        setEngageBar.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float,
                                           entry: Entry?,
                                           dataSetIndex: Int,
                                           viewPortHandler: ViewPortHandler?): String {
                return if (value == 0f) "" else Math.round(value).toString()
            }
        }
        setRectionBar.color = ContextCompat.getColor(this, R.color.chart_dry)
        setRectionBar.formLineWidth = 0.5f
        setRectionBar.setDrawValues(false)
        setRectionBar.formSize = 15F
        setRectionBar.valueFormatter = object : IValueFormatter {
            override fun getFormattedValue(value: Float,
                                           entry: Entry?,
                                           dataSetIndex: Int,
                                           viewPortHandler: ViewPortHandler?): String {
                return if (value == 0f) "" else Math.round(value).toString()
            }
        }

    }


    /**
     * The title falls back to N/A for a missing type or time, and the type is capitalized.
     */
    private fun showEditDialog(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem, itemPosition: Int) {
        val time = if (!TextUtils.isEmpty(item.time)) item.time else getString(R.string.n_a)
        val title = getString(R.string.toileting_calendar_list_item_title,
                if (!TextUtils.isEmpty(item.type)) StringUtils.capitalize(item.type) else getString(R.string.n_a), time)
        val cardInfo = CardInfo(title, ArrayList(), R.drawable.ic_nappy)
        // Passing the id and note opens the dialog in edit mode. item.id must be present and
        // numeric, because toLong parses it.
        BottomSheetInputDialog.newInstance(cardInfo, item.id!!.toLong(), item.note, itemPosition)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Edit mode only changes the note. Otherwise a new record is added for the selected day.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            presenter.editNotes(inputDialogEvent.editId, inputDialogEvent.note,
                    inputDialogEvent.editItemPosition)
        } else {
            // The add date is unpadded "year-month-day", while delete uses zero-padded "%02d"
            // fields.
            val date = "${selectedDayCalendar[Calendar.YEAR]}-${selectedDayCalendar[Calendar.MONTH] + 1}-${selectedDayCalendar[Calendar.DATE]}"
            val parser = SimpleDateFormat("HH:mm", Locale.getDefault())
            // The type is the first value picked in the dialog, lowercased. The time is the
            // dialog's Date formatted as "HH:mm".
            presenter.addRecord(child.id!!,
                    inputDialogEvent.values[0].toLowerCase(),
                    date,
                    parser.format(inputDialogEvent.date),
                    inputDialogEvent.note)
        }


    }

    private fun onDeleteClicked(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem, layoutPosition: Int) {
        // The confirmation can't be dismissed by back or an outside tap, so only the two buttons
        // close it.
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ ->
                    val date = String.format("%d-%02d-%02d", selectedDayCalendar[Calendar.YEAR],
                            selectedDayCalendar[Calendar.MONTH] + 1, selectedDayCalendar[Calendar.DATE])
                    // The delete call carries the record's type, its day as zero-padded
                    // "yyyy-MM-dd", its time and the list position.
                    presenter.deleteRecord(child.id!!, item.id!!.toLong(), item.type, date, item.time, layoutPosition)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ -> dialog.dismiss() }.create().run {
                    setTitle(getString(R.string.application_alert_warning))
                    setMessage(getString(R.string.application_alert_deleting))
                    setCanceledOnTouchOutside(false)
                    show()
                }
    }

    /**
     * Other screens are told through the local broadcast. Reloading the month refreshes markers,
     * charts and the day list.
     */
    override fun onNappiesRecordAdded() {
        localBroadcastManager.sendBroadcast(Intent("nappyChildChanged"))
        requestMonthData()
    }

    /**
     * Patches one row's note in place instead of reloading.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        localBroadcastManager.sendBroadcast(Intent("nappyChildChanged"))
        if (position >= 0) {

            // The row at the given position is checked first, and its id must match, since the
            // list may have changed.
            var item = flexibleAdapter.currentItems[position]
            if (item is NappyViewListItem && item.item.id == id.toString()) {
                item.item.note = note
                flexibleAdapter.updateItem(item)
            } else {

                // Otherwise the list is scanned for the first row with a matching id. If none
                // matches, nothing changes.
                for (currentItem in flexibleAdapter.currentItems) {
                    item = currentItem
                    if (item is NappyViewListItem && item.item.id == id.toString()) {
                        item.item.note = note
                        flexibleAdapter.updateItem(item)
                        break
                    }
                }
            }


        } else {
            // A negative position means no row to patch, so the day is fetched again.
            reloadDay()
        }
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Retrying after a network alert reloads only the selected day.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            reloadDay()
        }
    }

    /**
     * Fetches the selected day from the presenter. The result arrives in onGotDayData.
     */
    private fun reloadDay() {
        presenter.getDayData(child.id!!, selectedDayCalendar)
    }

    /**
     * Merges the three lists into one, writing a lowercase type name onto each item object, then
     * shows them ordered by time.
     */
    override fun onGotDayData(response: NappyCalendarItems.NappyCalendar.NappyDayData?) {
        val allNappyItems: MutableList<NappyChildrenItems.NappyChildrenItem.ToiletingItem> = ArrayList()
        if (response != null && response.nappies != null) {
            // Items are added wet first, then soiled, then dry.
            if (response.nappies.wet != null) {
                for (nappiesResponseItem in response.nappies.wet!!) {
                    nappiesResponseItem.type = NappyType.Wet.name.toLowerCase()
                    allNappyItems.add(nappiesResponseItem)
                }
            }
            if (response.nappies.soiled != null) {
                for (nappiesResponseItem in response.nappies.soiled!!) {
                    nappiesResponseItem.type = NappyType.Soiled.name.toLowerCase()
                    allNappyItems.add(nappiesResponseItem)
                }
            }
            if (response.nappies.dry != null) {
                for (nappiesResponseItem in response.nappies.dry!!) {
                    nappiesResponseItem.type = NappyType.Dry.name.toLowerCase()
                    allNappyItems.add(nappiesResponseItem)
                }
            }
            // The presenter sorts first. The time sort below is stable, so items with equal times
            // keep the presenter's order.
            presenter.sortNappies(allNappyItems)
        }
        if (!allNappyItems.isEmpty()) {
            // "HH:mm" sorts by time of day. An empty, missing or malformed time parses to null and
            // sorts first.
            val formatter = SimpleDateFormat("HH:mm")
            allNappyItems.sortWith(Comparator { item1, item2 ->
                val date1 = formatter.parse(item1.time ?: "", ParsePosition(0))
                compareValues(date1, formatter.parse(item2.time ?: "", ParsePosition(0)))
            })
            // Each row gets parent mode and this activity as its listener, so swipe and menu
            // actions come back here.
            val itemsList = allNappyItems.map {
                NappyViewListItem(context = this,
                        isParent = isParentMode,
                        item = it,
                        listener = this)

            }
            updateAdapter(itemsList)
        } else {
            // Nothing to show, including a null response, gives a single "no records" placeholder
            // row.
            updateAdapter(arrayListOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records))))
        }
        // The in-progress flag is cleared on every path through this method.
        setRequestInProgress(false)
    }


    /**
     * The whole month is reloaded, which also removes the row, so the position is not used.
     */
    override fun onRecordRemoved(id: Long, position: Int) {
        localBroadcastManager.sendBroadcast(Intent("nappyChildChanged"))
        requestMonthData()
    }

    /**
     * Adding is blocked for a future day. Otherwise the dialog opens in add mode with the selected
     * date and the type picker.
     */
    public override fun onFooterButtonClick() {
        if (isFutureDateSelected) {
            Toast.makeText(this, "Future date is not allowed", Toast.LENGTH_SHORT).show()
            return
        }
        BottomSheetInputDialog.newInstance(null, selectedDayCalendar.time, additionalElement)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Builds the options menu for one row.
     */
    override fun onLACMenuClicked(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem,
                                  cardInfo: CardInfo?,
                                  itemPosition: Int) {
        notifyVisibleItems()
        val dialogItems = ArrayList<BottomSheetDialogItem>()
        // Edit is offered to admins and to the record's own user. Delete is offered to admins
        // only.
        if (TotalApp.isAdmin() || TotalApp.isSameUserId(item.userId)) {
            dialogItems.add(BottomSheetDialogItem.edit)
        }
        if (TotalApp.isAdmin()) {
            dialogItems.add(BottomSheetDialogItem.delete)
        }
        val bottomSheetFragment = BottomSheetFragment.newInstance(dialogItems, this, item, cardInfo)
        // The position travels with the fragment and returns through onItemClicked.
        bottomSheetFragment.itemPosition = itemPosition
        bottomSheetFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The first card button opens the editor only for the record's own user.
     */
    override fun onLACButton1Clicked(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem, cardInfo: CardInfo?, itemPosition: Int) {
        if (TotalApp.isSameUserId(item.userId)) {
            showEditDialog(item, itemPosition)
        }
    }

    /**
     * id is the drawable resource of the option chosen in the bottom sheet. Any other id does
     * nothing.
     */
    override fun onItemClicked(id: Int,
                               item: NappyChildrenItems.NappyChildrenItem.ToiletingItem?,
                               cardInfo: CardInfo?,
                               itemPosition: Int) {
        if (item == null) {
            return
        }
        when (id) {
            R.drawable.ic_delete -> onDeleteClicked(item, itemPosition)
            R.drawable.ic_edit -> showEditDialog(item, itemPosition)
        }
    }


    /**
     * Swiping to delete goes straight to the confirmation dialog.
     */
    override fun onSwipeBtnDelClicked(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem,
                                      cardInfo: CardInfo?,
                                      itemPosition: Int) {
        onDeleteClicked(item, itemPosition)
    }

    override fun onSwipeBtn1Clicked(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem,
                                    cardInfo: CardInfo?,
                                    itemPosition: Int) {
    }

    /**
     * The second swipe button opens the note editor.
     */
    override fun onSwipeBtn2Clicked(item: NappyChildrenItems.NappyChildrenItem.ToiletingItem,
                                    cardInfo: CardInfo?,
                                    itemPosition: Int) {
        showEditDialog(item, itemPosition)
    }

    /**
     * Counts the day's records per type for the widget: wet on the left, soiled in the center, dry
     * on the right. For example, 2 wet and 1 dry give 2, 0, 1.
     */
    override fun getCalendarEvents(calendarWidget: CalendarWidget,
                                   date: Date): CalendarEventsCount {
        val events = CalendarEventsCount(0)
        val calendarItem = TotalApp.getCalendar()
        calendarItem.time = date
        val day = calendarItem[Calendar.DAY_OF_MONTH]

        val nappiesResponseItem: NappyCalendarItems.NappyCalendar.NappyDayData
        // Days past the cached entries, or with no nappies object, return all zeros.
        if (nappyDates.size >= day) {
            nappiesResponseItem = nappyDates[day - 1]
            if (nappiesResponseItem.nappies != null) {
                if (nappiesResponseItem.nappies.wet != null) {
                    for (nappiesItem in nappiesResponseItem.nappies.wet) {
                        events.left++
                    }
                }
                if (nappiesResponseItem.nappies.soiled != null) {
                    for (nappiesItem in nappiesResponseItem.nappies.soiled) {
                        events.center++
                    }
                }
                if (nappiesResponseItem.nappies.dry != null) {
                    for (nappiesItem in nappiesResponseItem.nappies.dry) {
                        events.right++
                    }
                }
            }
        }
        return events
    }


    /**
     * Copies the loaded details into the local child. A null result is ignored.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        if (child != null) {
            this.child.firstName = child.firstName
            this.child.lastName = child.lastName
            this.child.birth = child.birth
            this.child.ageInMonths = (child.ageInMonths)
            // An empty image does not overwrite an avatar that is already set.
            if (!child.image.isNullOrEmpty()) {
                this.child.image = child.image
            }
            // The room title is set only when both the relationships and the room are present.
            child.relationships?.run {
                room?.run { this@NappiesCalendarActivity.child.roomTitle = room!!.title }
            }

            // Redraws the avatar card with the new name, age and image.
            updateLeftAvatarCard()
        }
    }


    /**
     * The nappy icon is used for the date spoiler.
     */
    override fun getDateSpoilerDrawableRes(): Int =
        R.drawable.ic_nappy

    /**
     * The floating button is always shown. Tapping it on a future day is rejected in
     * onFooterButtonClick.
     */
    override fun isFloatingButtonVisible(): Boolean {
        return true
    }


}
