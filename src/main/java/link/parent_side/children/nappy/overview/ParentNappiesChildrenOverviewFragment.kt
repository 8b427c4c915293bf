/*
 * Shows one child's nappy records for a month as calendar markers, a line chart, two bar charts
 * and a time-sorted list for the selected day. getInitialData picks the child and date,
 * requestMonthData asks the presenter, and onGotParentMonthData keeps the current-month days in
 * nappyDates, marks days that have records, then refreshes the charts and the selected day's list.
 * displayDayData and getCalendarEvents read nappyDates at day-of-month minus one, so they see only
 * what the last month load stored. Adding, deleting and note edits go through the presenter. Adds
 * and deletes broadcast "nappyChildChanged" and reload the whole month, while note edits patch the
 * shown row.
 */
package link.parent_side.children.nappy.overview

import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.nappies.calendar.NappiesCalendarContract
import link.admin_side.daily.nappies.calendar.NappiesCalendarPresenter
import link.admin_side.daily.nappies.calendar.model.NappyViewListItem
import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyCalendarItems.NappyCalendar
import link.admin_side.daily.nappies.data.NappyCalendarItems.NappyCalendar.NappyDayData
import link.admin_side.daily.nappies.data.NappyChildrenItems.NappyChildrenItem.ToiletingItem
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.NappyType
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.showErrorToast
import link.parent_side.children.base.ParentBaseDailyCalendarOverviewFragment

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

import org.apache.commons.lang3.StringUtils

class ParentNappiesChildrenOverviewFragment : ParentBaseDailyCalendarOverviewFragment(),
    NappiesCalendarContract,
    SwipeCardButtonsListener<ToiletingItem>,
    DialogItemClickListener<ToiletingItem> {

    /**
     * Type picker for the add dialog. It is built in initPickerList and read by
     * onFooterButtonClick, so initPickerList must run first; being lateinit, an earlier read
     * throws.
     */
    lateinit var additionalElement: AdditionalElement

    /**
     * Moxy sets this through the presenters binder, which gets the instance from providePresenter.
     */
    @InjectPresenter
    internal lateinit var presenter: NappiesCalendarPresenter

    /**
     * Calendar part of the latest month response. fillChartEntriesAndSet checks its dates to
     * choose between real and empty chart data.
     */
    var nappyCalendarItems: NappyCalendar? = null

    /**
     * After a month load, holds the last current-month entry of the response, whether or not that
     * day had nappies.
     */
    var nappyDayData: NappyDayData? = null

    /**
     * Current-month entries in response order. Lookups treat a position as day-of-month minus one,
     * so they rely on the response listing every day of the month from day 1 with no gaps.
     */
    private val nappyDates: ArrayList<NappyDayData> = ArrayList()

    /**
     * Moxy calls this to create the presenter bound into presenter; the constructor flag is fixed
     * to true here.
     */
    @ProvidePresenter
    fun providePresenter(): NappiesCalendarPresenter {
        return NappiesCalendarPresenter(true)
    }

    /**
     * Runs the base setup first, then overrides the child and date when the fragment is opened
     * from a push or from the feed; otherwise the base values stand.
     */
    public override fun getInitialData() {
        super.getInitialData()

        if (isPushMode) {
            // A missing child id in the push option falls back to 0.
            childId = pushModel!!.option?.childId?.toLong() ?: 0
            // Builds "year-month-day" from the push option exactly as given, with no padding, for
            // CalendarWidget to parse. The parsed time replaces currentCalendar's time before the
            // widget moves to it.
            val dateString = pushModel!!.option.year + "-" + pushModel!!.option.month + "-" + pushModel!!.option.day
            currentCalendar.time = CalendarWidget.getCalendarFromStringDate(dateString).time
            calendarWidget!!.setDate(currentCalendar)
        } else if (isFeedMode) {
            if (arguments != null) {
                val bundleChild = arguments!!.getSerializable("child") as BaseChild<*>?
                if (bundleChild != null)
                    childId = bundleChild.id
                // A missing year or day defaults to 0, meaning "not given". The month argument is
                // 1-based, so it becomes a 0-based Calendar month, and a missing month turns into
                // 0.
                val year: Int = arguments!!.getInt("year", 0)
                val month: Int = arguments!!.getInt("month", 1) - 1
                val day: Int = arguments!!.getInt("day", 0)
                // Because January maps to 0, a January date is only applied when a year is also
                // given; month 0 is set only when the month argument is present.
                if (year > 0 || month > 0) {
                    if (year > 0)
                        currentCalendar.set(GregorianCalendar.YEAR, year)
                    // containsKey stops the default from forcing January: if a year is given with
                    // no month, month is 0 but the calendar month stays as it was.
                    if (month >= 0 && arguments!!.containsKey("month"))
                        currentCalendar.set(GregorianCalendar.MONTH, month)
                    // The day is applied only inside this block. A day given alone, e.g. day 5
                    // with no year or month, leaves the calendar untouched.
                    if (day > 0)
                        currentCalendar.set(GregorianCalendar.DATE, day)
                    calendarWidget!!.setDate(currentCalendar)
                }
            }
        }
    }

    override fun requestMonthData() {
        // Calendar months are 0-based while the presenter takes 1-based months, hence the +1. With
        // no child, id 0 is sent.
        presenter.getMonthData(child?.id ?: 0, currentCalendar.get(GregorianCalendar.MONTH) + 1, currentCalendar.get(GregorianCalendar.YEAR))
    }

    override fun initPickerList() {
        // The picker starts on the first NappyType string. On save, onBottomSheetDialogSaveClicked
        // sends values[0], lowercased, as the record type.
        val wordArray = NappyType.getStringValues()
        additionalElement = AdditionalElement("Type", wordArray[0], wordArray)
    }

    /**
     * Served from the cached month, not the server. Future days show the empty placeholder. Other
     * days look up nappyDates by the selected day rather than the date argument: day 10 needs at
     * least 10 entries and uses entry 9, and a shorter list also shows the placeholder.
     */
    override fun displayDayData(date: Date) {
        if (isFutureDateSelected) {
            onGotDayData(null)
            return
        }
        val selectedDay = selectedDayCalendar.get(GregorianCalendar.DATE)
        if (nappyDates.size >= selectedDay)
            onGotDayData(nappyDates[selectedDay - 1])
        else
            onGotDayData(null)
    }

    /**
     * Receives month responses. The refresh calls at the end run only after nappyDates and
     * calendarDaysWithEvents are rebuilt, so whatever reads them sees this month.
     */
    override fun onGotParentMonthData(year: Int, month: Int, result: NappyCalendarItems?) {
        nappyCalendarItems = result?.calendar
        // Event markers and nappyDates are rebuilt on every month load.
        calendarDaysWithEvents.clear()
        nappyDates.clear()
        if (nappyCalendarItems?.dates != null) {
            // The scratch calendar starts at the first of the loaded month with its time reset.
            // Each day's year, month and day are then overwritten, so only the date fields change
            // between markers.
            val calendar = TotalApp.getCalendar()
            calendar.set(GregorianCalendar.DATE, 1)
            calendar.set(GregorianCalendar.MONTH, month - 1)
            calendar.set(GregorianCalendar.YEAR, year)
            resetTime(calendar)
            nappyCalendarItems!!.dates!!.forEach { nappyDate ->
                // Hiding previous/next months dates
                if (nappyDate.monthType != "current") return@forEach
                // Days are added before the nappies check. A day with no nappies therefore still
                // takes its slot, and later days keep their day-minus-one positions.
                nappyDates.add(nappyDate)
                nappyDate?.nappies?.let {
                    calendar.set(GregorianCalendar.YEAR, nappyDate.year.toInt())
                    // Response months are 1-based; Calendar expects 0-based months.
                    calendar.set(GregorianCalendar.MONTH, nappyDate.month.toInt() - 1)
                    calendar.set(GregorianCalendar.DATE, nappyDate.day.toInt())
                    val event = BaseDailyCalendarEvent(calendar.time)
                    val wetList = it.wet
                    val soiledList = it.soiled
                    val dryList = it.dry
                    if (wetList != null) {
                        // maxValue keeps the largest single-category count seen, and this method
                        // never lowers it. Example: wet 3, soiled 5 and dry 1 lift maxValue to at
                        // least 5 and give the marker a count of 9.
                        if (maxValue < wetList.size)
                            maxValue = wetList.size.toFloat()
                    }
                    event.count += wetList?.size ?: 0
                    if (soiledList != null) {
                        if (maxValue < soiledList.size)
                            maxValue = soiledList.size.toFloat()
                    }
                    event.count += soiledList?.size ?: 0
                    if (dryList != null) {
                        if (maxValue < dryList.size)
                            maxValue = dryList.size.toFloat()
                    }
                    event.count += dryList?.size ?: 0
                    // Only days with at least one record get a calendar marker.
                    if (event.count > 0) {
                        calendarDaysWithEvents.add(event)
                    }
                }
                nappyDayData = nappyDate
            }
        }
        calendarWidget!!.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        infocellHelper.text = getString(R.string.toileting_calendar_infocell_android, child?.firstName, child?.lastName, DateFormat(currentCalendar).monthShortYearFormat)
    }

    /**
     * Builds one line point per current-month day for each category at x = position + 1, and adds
     * a bar only where a count is nonzero. A day's bars are shifted in steps of 0.5 so they sit
     * side by side. At position 0 with all three kinds, wet is at 1, soiled at 1.5 and dry at 0.5.
     * With only wet and dry, dry moves to 1.5, and a lone category stays at 1.
     */
    override fun fillChartEntriesAndSet() {
        val values1: ArrayList<Entry>
        val values2: ArrayList<Entry>
        val values3: ArrayList<Entry>
        val values4: ArrayList<BarEntry>
        val values5: ArrayList<BarEntry>
        val values6: ArrayList<BarEntry>
        // The test uses the full response date list, which includes other months' days. When that
        // list is null or empty, every series is set empty, which clears the charts.
        if (nappyCalendarItems?.dates?.size ?: 0 > 0) {
            values1 = ArrayList()
            values2 = ArrayList()
            values3 = ArrayList()
            values4 = ArrayList()
            values5 = ArrayList()
            values6 = ArrayList()
            var index = 0
            nappyDates.forEach { nappyDate ->
                nappyDate.nappies?.let {
                    // The flags record whether wet, and then soiled, already placed a bar for this
                    // day. The soiled and dry offsets depend on them.
                    var atLeastWetExists = false
                    var atLeastSoiledExists = false
                    val wetList = it.wet
                    // A missing list counts as 0, which still adds a line point but no bar.
                    val wetYValue = (wetList?.size ?: 0).toFloat()
                    values1.add(Entry(index + 1f, wetYValue))
                    if (wetYValue != 0f) {
                        values4.add(BarEntry(index + 1f, wetYValue))
                        atLeastWetExists = true
                    }
                    val soiledList = it.soiled
                    val soiledYValue = (soiledList?.size ?: 0).toFloat()
                    values2.add(Entry(index + 1f, soiledYValue))
                    if (soiledYValue != 0f) {
                        values5.add(
                            BarEntry(
                                index + if (atLeastWetExists) (0.5f * 3) else (0.5f * 2), soiledYValue
                            )
                        )
                        atLeastSoiledExists = true
                    }
                    val dryList = it.dry
                    val dryYValue = (dryList?.size ?: 0).toFloat()
                    values3.add(Entry(index + 1f, dryYValue))
                    if (dryYValue != 0f) {
                        values6.add(
                            BarEntry(
                                index + if (atLeastSoiledExists) (0.5f * if (!atLeastWetExists) 3 else 1) else (0.5f * if (!atLeastWetExists) 2 else 3), dryYValue
                            )
                        )
                    }
                }
                // Days without nappies still get zero line points, so every line series keeps one
                // point per day; they get no bars.
                if (nappyDate.nappies == null) {
                    values1.add(Entry(index + 1f, 0f))
                    values2.add(Entry(index + 1f, 0f))
                    values3.add(BarEntry(index + 1f, 0f))
                }
                // The position advances for every day, with or without records, so x stays tied to
                // the day.
                index++
            }
            setData(values1, values2, values3, values4, values5, values6)
        } else {
            setData(ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList())
        }
    }

    /**
     * Labels come from the parent or staff strings, chosen by isParentMode. If the line chart
     * already holds data, all three charts are updated in place, with sets 0, 1 and 2 taken as
     * wet, soiled and dry. Otherwise fresh, styled data is built for all three. The update branch
     * expects both bar charts to have data whenever the line chart does.
     */
    private fun setData(
        valuesWet: ArrayList<Entry>,
        valuesSoiled: ArrayList<Entry>,
        valuesDry: ArrayList<Entry>,
        valuesWetBar: ArrayList<BarEntry>,
        valuesSoiledBar: ArrayList<BarEntry>,
        valuesDryBar: ArrayList<BarEntry>,
    ) {
        val set1: LineDataSet
        val set2: LineDataSet
        val set3: LineDataSet
        val barSet1: BarDataSet
        val barSet2: BarDataSet
        val barSet3: BarDataSet
        val barSet4: BarDataSet
        val barSet5: BarDataSet
        val barSet6: BarDataSet
        if (isParentMode) {
            set1 = LineDataSet(valuesWet, getString(R.string.ps_children_toileting_edit_item_wet))
            set2 = LineDataSet(valuesSoiled, getString(R.string.ps_children_toileting_edit_item_soiled))
            set3 = LineDataSet(valuesDry, getString(R.string.ps_children_toileting_edit_item_dry))
            barSet1 = BarDataSet(valuesWetBar, getString(R.string.ps_children_toileting_edit_item_wet))
            barSet2 = BarDataSet(valuesSoiledBar, getString(R.string.ps_children_toileting_edit_item_soiled))
            barSet3 = BarDataSet(valuesDryBar, getString(R.string.ps_children_toileting_edit_item_dry))
            barSet4 = BarDataSet(valuesWetBar, getString(R.string.ps_children_toileting_edit_item_wet))
            barSet5 = BarDataSet(valuesSoiledBar, getString(R.string.ps_children_toileting_edit_item_soiled))
            barSet6 = BarDataSet(valuesDryBar, getString(R.string.ps_children_toileting_edit_item_dry))
        } else {
            set1 = LineDataSet(valuesWet, getString(R.string.toileting_calendar_charts_wet))
            set2 = LineDataSet(valuesSoiled, getString(R.string.toileting_calendar_charts_soiled))
            set3 = LineDataSet(valuesDry, getString(R.string.toileting_calendar_charts_dry))
            barSet1 = BarDataSet(valuesWetBar, getString(R.string.toileting_calendar_charts_wet))
            barSet2 = BarDataSet(valuesSoiledBar, getString(R.string.toileting_calendar_charts_soiled))
            barSet3 = BarDataSet(valuesDryBar, getString(R.string.toileting_calendar_charts_dry))
            barSet4 = BarDataSet(valuesWetBar, getString(R.string.toileting_calendar_charts_wet))
            barSet5 = BarDataSet(valuesSoiledBar, getString(R.string.toileting_calendar_charts_soiled))
            barSet6 = BarDataSet(valuesDryBar, getString(R.string.toileting_calendar_charts_dry))
        }
        // On this path the sets built above go unused. The existing sets keep their labels and
        // styling and only get new entries. notifyDataChanged on the data and notifyDataSetChanged
        // on the chart then make both recompute.
        if (chart!!.data != null && (chart!!.data as LineData).getDataSetCount() > 0) {
            LogApp.debug("nappyChild", "NONE ")
            ((chart!!.data as LineData).getDataSetByIndex(0) as LineDataSet).setValues(valuesWet)
            ((chart!!.data as LineData).getDataSetByIndex(1) as LineDataSet).setValues(valuesSoiled)
            ((chart!!.data as LineData).getDataSetByIndex(2) as LineDataSet).setValues(valuesDry)
            (chart!!.data as LineData).notifyDataChanged()
            chart!!.notifyDataSetChanged()
            ((chartBar!!.data as BarData).getDataSetByIndex(0) as BarDataSet).setValues(valuesWetBar)
            ((chartBar!!.data as BarData).getDataSetByIndex(1) as BarDataSet).setValues(valuesSoiledBar)
            ((chartBar!!.data as BarData).getDataSetByIndex(2) as BarDataSet).setValues(valuesDryBar)
            (chartBar!!.data as BarData).notifyDataChanged()
            chartBar!!.notifyDataSetChanged()
            ((chartBarHorizontal!!.data as BarData).getDataSetByIndex(0) as BarDataSet).setValues(valuesWetBar)
            ((chartBarHorizontal!!.data as BarData).getDataSetByIndex(1) as BarDataSet).setValues(valuesSoiledBar)
            ((chartBarHorizontal!!.data as BarData).getDataSetByIndex(2) as BarDataSet).setValues(valuesDryBar)
            (chartBarHorizontal!!.data as BarData).notifyDataChanged()
            chartBarHorizontal!!.notifyDataSetChanged()
        } else {
            LogApp.debug("nappyChild", "Null ")

            // Line Chart
            initLineChart(set1, set2, set3)

            // The order added here defines the indexes the update branch relies on: 0 wet, 1
            // soiled, 2 dry.
            val dataSets = ArrayList<ILineDataSet>()
            dataSets.add(set1)
            dataSets.add(set2)
            dataSets.add(set3)
            val data = LineData(dataSets)
            chart!!.data = data

            // Bar Chart
            initBarChart(barSet1, barSet2, barSet3)

            // Bar Chart +
            val barDataSets1 = ArrayList<IBarDataSet>()
            // Same wet, soiled, dry order as the line chart, which the index-based update depends
            // on.
            barDataSets1.add(barSet1)
            barDataSets1.add(barSet2)
            barDataSets1.add(barSet3)
            val barData1 = BarData(barDataSets1)
            // A bar width of 0.5 matches the 0.5 offsets set in fillChartEntriesAndSet, so a day's
            // bars sit next to each other.
            val groupSpace1 = 0.5f
            barData1.barWidth = groupSpace1
            chartBar!!.data = barData1

            // Bar Chart 2
            initBarChart(barSet4, barSet5, barSet6)

            // Bar Chart 2 +
            val barDataSets2 = ArrayList<IBarDataSet>()
            // The second bar chart gets its own sets, built on the same three entry lists, so it
            // shows the same values as chartBar.
            barDataSets2.add(barSet4)
            barDataSets2.add(barSet5)
            barDataSets2.add(barSet6)
            val barData2 = BarData(barDataSets2)
            val groupSpace2 = 0.5f
            barData2.barWidth = groupSpace2
            chartBarHorizontal!!.data = barData2
        }
    }

    /**
     * Styles the wet, soiled and dry lines alike except for colour: solid lines of width 1, filled
     * circles of radius 3 and no area fill. Each formatter hides zero and rounds the rest, so 2.0
     * shows as "2" and 0 shows nothing.
     */
    private fun initLineChart(set1: LineDataSet, set2: LineDataSet, set3: LineDataSet) {
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.color = ContextCompat.getColor(requireActivity(), R.color.chart_wet)
        set1.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.chart_wet))
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircleHole(false)
        set1.valueTextSize = 8f
        set1.setDrawFilled(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.setValueFormatter { value, _, _, _ ->
            if (value == 0f) {
                return@setValueFormatter ""
            } else {
                return@setValueFormatter Math.round(value).toString()
            }
        }

        set2.disableDashedLine()
        set2.disableDashedHighlightLine()
        set2.color = ContextCompat.getColor(requireActivity(), R.color.chart_soiled)
        set2.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.chart_soiled))
        set2.lineWidth = 1f
        set2.circleRadius = 3f
        set2.setDrawCircleHole(false)
        set2.valueTextSize = 8f
        set2.setDrawFilled(false)
        set2.formLineWidth = 1f
        set2.formSize = 15f
        set2.setValueFormatter { value, _, _, _ ->
            if (value == 0f) {
                return@setValueFormatter ""
            } else {
                return@setValueFormatter Math.round(value).toString()
            }
        }

        set3.disableDashedLine()
        set3.disableDashedHighlightLine()
        set3.color = ContextCompat.getColor(requireActivity(), R.color.chart_dry)
        set3.setCircleColor(ContextCompat.getColor(requireActivity(), R.color.chart_dry))
        set3.lineWidth = 1f
        set3.circleRadius = 3f
        set3.setDrawCircleHole(false)
        set3.valueTextSize = 8f
        set3.setDrawFilled(false)
        set3.formLineWidth = 1f
        set3.formSize = 15f
        set3.setValueFormatter { value, _, _, _ ->
            if (value == 0f) {
                return@setValueFormatter ""
            } else {
                return@setValueFormatter Math.round(value).toString()
            }
        }
    }

    /**
     * Gives the three bar sets the wet, soiled and dry colours and turns value labels off. The
     * zero-hiding formatters have no visible effect while labels stay off.
     */
    private fun initBarChart(barSet1: BarDataSet, barSet2: BarDataSet, barSet3: BarDataSet) {
        barSet1.color = ContextCompat.getColor(requireActivity(), R.color.chart_wet)
        barSet1.setDrawValues(false)
        barSet1.formLineWidth = 0.5f
        barSet1.formSize = 15f
        barSet1.setValueFormatter { value, _, _, _ ->
            if (value == 0f) {
                return@setValueFormatter ""
            } else {
                return@setValueFormatter Math.round(value).toString()
            }
        }

        barSet2.color = ContextCompat.getColor(requireActivity(), R.color.chart_soiled)
        barSet2.formLineWidth = 0.5f
        barSet2.setDrawValues(false)
        barSet2.formSize = 15f
        barSet2.setValueFormatter { value, _, _, _ ->
            if (value == 0f) {
                return@setValueFormatter ""
            } else {
                return@setValueFormatter Math.round(value).toString()
            }
        }

        barSet3.color = ContextCompat.getColor(requireActivity(), R.color.chart_dry)
        barSet3.formLineWidth = 0.5f
        barSet3.setDrawValues(false)
        barSet3.formSize = 15f
        barSet3.setValueFormatter { value, _, _, _ ->
            if (value == 0f) {
                return@setValueFormatter ""
            } else {
                return@setValueFormatter Math.round(value).toString()
            }
        }
    }

    /**
     * Opens the note editor for one record. The title shows the type and time, with n/a for a
     * blank value and the type capitalised, so "wet" becomes "Wet". The record id, current note
     * and list position go to the dialog; the position lets onNoteEdited update the row without
     * reloading. item.id is a string here, and toLong throws NumberFormatException if it is not a
     * whole number.
     */
    private fun showEditDialog(item: ToiletingItem, itemPosition: Int) {
        val info = CardInfo(
            getString(
                R.string.toileting_calendar_list_item_title,
                if (TextUtils.isEmpty(item.type)) getString(R.string.n_a) else StringUtils.capitalize(item.type),
                if (TextUtils.isEmpty(item.time)) getString(R.string.n_a) else item.time)
            , ArrayList()
            , R.drawable.ic_nappy
        )
        BottomSheetInputDialog.newInstance(
            info,
            item.id.toLong(),
            item.note,
            itemPosition
        ).show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Edits send only the id, note and position to the presenter. New records send the child id,
     * the picker's first value lowercased as the type, the selected day and the dialog's time as
     * "HH:mm". The date here is not zero-padded: month 3, day 7 ends in "-3-7", while
     * onDeleteClicked sends "-03-07".
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode)
            presenter.editNotes(inputDialogEvent.editId, inputDialogEvent.note, inputDialogEvent.editItemPosition)
        else {
            val selectedDate = selectedDayCalendar.get(GregorianCalendar.YEAR).toString() + "-" + (selectedDayCalendar.get(GregorianCalendar.MONTH) + 1) + "-" + selectedDayCalendar.get(GregorianCalendar.DATE)
            val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            presenter.addRecord(
                child?.id ?: 0,
                inputDialogEvent.values[0].lowercase(Locale.getDefault()),
                selectedDate,
                timeFormat.format(inputDialogEvent.date),
                inputDialogEvent.note
            )
        }
    }

    /**
     * Asks for confirmation in a dialog that neither back nor an outside tap can dismiss. Only the
     * delete button sends the request, with the record's type and time and the zero-padded
     * selected day. The position is passed along, but onRecordRemoved reloads the month instead of
     * using it.
     */
    private fun onDeleteClicked(item: ToiletingItem, layoutPosition: Int) {
        val builder = AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false).setPositiveButton(
            getString(R.string.application_alert_action_delete)
        ) { _, _ ->
            val selectedDate = String.format("%d-%02d-%02d", selectedDayCalendar.get(GregorianCalendar.YEAR), selectedDayCalendar.get(GregorianCalendar.MONTH) + 1, selectedDayCalendar.get(GregorianCalendar.DATE))
            presenter.deleteRecord(
                child?.id ?: 0,
                item.id.toLong(),
                item.type,
                selectedDate,
                item.time,
                layoutPosition
            )
        }.setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * After an add, the whole month is requested again. onGotParentMonthData then rebuilds the
     * markers, charts and day list.
     */
    override fun onNappiesRecordAdded() {
        // Triggering events for other widgets
        localBroadcastManager.sendBroadcast(Intent("nappyChildChanged"))
        requestMonthData()
    }

    /**
     * Tries the row at the given position first, then scans all rows for the same id. Ids are
     * compared as strings because item ids are strings, and only the first match is updated. A
     * negative position skips both steps and fetches the selected day from the presenter again.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        // Triggering events for other widgets
        localBroadcastManager.sendBroadcast(Intent("nappyChildChanged"))
        if (position >= 0) {
            var found = false
            val viewItem = flexibleAdapter.currentItems.getOrNull(position)
            if (viewItem is NappyViewListItem) {
                if (viewItem.item.id == id.toString()) {
                    viewItem.item.note = note
                    flexibleAdapter.updateItem(viewItem)
                    found = true
                }
            }
            if (!found) {
                flexibleAdapter.currentItems.forEach { listItem ->
                    if (listItem is NappyViewListItem) {
                        if (listItem.item.id == id.toString()) {
                            listItem.item.note = note
                            flexibleAdapter.updateItem(listItem)
                            // This return inside forEach leaves onNoteEdited itself, so the scan
                            // stops at the first match.
                            return
                        }
                    }
                }
            }
        } else {
            reloadDay()
        }
    }

    private fun reloadDay() {
        // Refetches only the selected day, for the current child or for id 0 when there is none.
        presenter.getDayData(child?.id ?: 0, selectedDayCalendar)
    }

    /**
     * Left empty because this fragment builds its month state in onGotParentMonthData.
     */
    override fun onGotMonthData(year: Int, month: Int, result: NappyCalendar?) {
    }

    /**
     * Flattens the day's wet, soiled and dry lists into one list. It writes the lowercased
     * NappyType name, such as "wet", into each record's type, so the objects held in nappyDates
     * get their type set too. The presenter sorts the list, and it is then sorted again by time.
     * Null data, a day without nappies or empty lists all give the single "no records" row. The
     * header's progress flag is cleared in every case.
     */
    override fun onGotDayData(data: NappyDayData?) {
        val viewList: MutableList<ToiletingItem> = ArrayList()
        if (data?.nappies != null) {
            if (data.nappies?.wet != null) {
                data.nappies?.wet!!.forEach { viewItem ->
                    viewItem.type = NappyType.Wet.name.lowercase(Locale.getDefault())
                    viewList.add(viewItem)
                }
            }
            if (data.nappies?.soiled != null) {
                data.nappies?.soiled!!.forEach { viewItem ->
                    viewItem.type = NappyType.Soiled.name.lowercase(Locale.getDefault())
                    viewList.add(viewItem)
                }
            }
            if (data.nappies?.dry != null) {
                data.nappies?.dry!!.forEach { viewItem ->
                    viewItem.type = NappyType.Dry.name.lowercase(Locale.getDefault())
                    viewList.add(viewItem)
                }
            }
            presenter.sortNappies(viewList)
        }
        if (viewList.isNotEmpty()) {
            val sdfTime: SimpleDateFormat = SimpleDateFormat("HH:mm")
            // Sorts by time "HH:mm" after the presenter's own sort; an unparseable time on either
            // side falls back to -1.
            viewList.sortWith { lhs: ToiletingItem, rhs: ToiletingItem ->
                runCatching { sdfTime.parse(lhs.time)?.compareTo(sdfTime.parse(rhs.time)) }.getOrNull() ?: -1
            }
            // Each record becomes a row bound to this fragment, which receives that row's swipe
            // and menu callbacks.
            val infinityViewList: ArrayList<NappyViewListItem> = ArrayList(viewList.size)
            viewList.forEach { viewItem ->
                infinityViewList.add(NappyViewListItem(requireActivity(), isParentMode, viewItem, this))
            }
            updateAdapter(infinityViewList)
        } else {
            updateAdapter(arrayListOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records))))
        }
        listHeader?.let {
            listHeader?.setRequestInProgress(false)
        }
    }

    override fun onRecordRemoved(id: Long, position: Int) {
        // Triggering events for other widgets
        localBroadcastManager.sendBroadcast(Intent("nappyChildChanged"))
        // The position is not used; the month reload rebuilds the list and the markers.
        requestMonthData()
    }

    /**
     * A future day only gets an error toast. Otherwise the add dialog opens on the selected day
     * with the type picker, and its save is handled by onBottomSheetDialogSaveClicked.
     */
    override fun onFooterButtonClick() {
        if (isFutureDateSelected) {
            showErrorToast(requireActivity(), "Future date is not allowed")
        } else {
            BottomSheetInputDialog.newInstance(
                null,
                selectedDayCalendar.time,
                additionalElement
            ).show(childFragmentManager, "BottomDialogFragment")
        }
    }

    override fun getToolbarTitleRes(): Int = R.string.toileting_calendar_toolbar_android

    override fun getDateSpoilerDrawableRes(): Int = R.drawable.ic_nappy

    override fun getLineChartTitle(): String = ""

    override fun getColumnChartTitle(): String = ""

    override fun getBarChartTitle(): String = ""

    override fun isFloatingButtonVisible(): Boolean = true

    /**
     * Splits a day's records into the three marker counts: wet goes to left, soiled to center and
     * dry to right. It uses the same day-minus-one lookup, so a day beyond the list gets all
     * zeros. Example: 2 wet, no soiled and 1 dry give left 2, center 0 and right 1.
     */
    override fun getCalendarEvents(
        calendarWidget: CalendarWidget,
        date: Date,
    ): CalendarEventsCount {
        val eventsCount = CalendarEventsCount(0)
        val calendar = TotalApp.getCalendar()
        calendar.time = date
        val pickedDay = calendar.get(GregorianCalendar.DATE)
        if (nappyDates.size >= pickedDay) {
            val nappyDate = nappyDates[pickedDay - 1]

            if (nappyDate.nappies != null) {
                val wetList = nappyDate.nappies!!.wet
                if (wetList != null) {
                    wetList.forEach { _ ->
                        eventsCount.left++
                    }
                }
                val soiledList = nappyDate.nappies!!.soiled
                if (soiledList != null) {
                    soiledList.forEach { _ ->
                        eventsCount.center++
                    }
                }
                val dryList = nappyDate.nappies!!.dry
                if (dryList != null) {
                    dryList.forEach { _ ->
                        eventsCount.right++
                    }
                }
            }
        }
        return eventsCount
    }

    override fun onSwipeBtn1Clicked(
        item: ToiletingItem,
        cardInfo: CardInfo?,
        itemPosition: Int,
    ) {
        // Do nothing here
    }

    /**
     * Opens the note editor directly; unlike the long-press paths, this makes no owner check.
     */
    override fun onSwipeBtn2Clicked(
        item: ToiletingItem,
        cardInfo: CardInfo?,
        itemPosition: Int,
    ) {
        showEditDialog(item, itemPosition)
    }

    override fun onSwipeBtnDelClicked(
        item: ToiletingItem,
        cardInfo: CardInfo?,
        itemPosition: Int,
    ) {
        // Do nothing here
    }

    /**
     * Refreshes the visible rows, then opens the action sheet. Edit is offered only when
     * TotalApp.isSameUserId accepts the record's userId; otherwise the sheet has no actions.
     */
    override fun onLACMenuClicked(
        item: ToiletingItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        val actions = ArrayList<BottomSheetDialogItem>()
        if (TotalApp.isSameUserId(item.userId))
            actions.add(BottomSheetDialogItem.edit)

        val bottomSheetFragment = BottomSheetFragment.newInstance(actions, this, item, cardInfo)
        bottomSheetFragment.itemPosition = itemPosition
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * If TotalApp.isSameUserId accepts the record's userId, the note editor opens straight away;
     * anyone else gets the action sheet with no actions.
     */
    override fun onLACButton1Clicked(
        item: ToiletingItem,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        if (TotalApp.isSameUserId(item.userId)) {
            showEditDialog(item, itemPosition)
        } else {
            val actions = ArrayList<BottomSheetDialogItem>()
            val bottomSheetFragment = BottomSheetFragment.newInstance(actions, this, item, cardInfo)
            bottomSheetFragment.itemPosition = itemPosition
            bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
        }
    }

    /**
     * Action ids are drawable resource ids: ic_edit opens the note editor and ic_delete asks to
     * confirm deletion. A null item or any other id does nothing.
     */
    override fun onItemClicked(
        id: Int,
        item: ToiletingItem?,
        cardInfo: CardInfo?,
        itemPosition: Int,
    ) {
        if (item == null) {
            return
        }
        when (id) {
            R.drawable.ic_edit -> {
                showEditDialog(item, itemPosition)
            }
            R.drawable.ic_delete -> {
                onDeleteClicked(item, itemPosition)
            }
        }
    }

    /**
     * Copies the name, birth and age onto the existing child object rather than replacing it, so
     * its id stays the same. The image and room title are copied only when present. If no child is
     * held yet, nothing is stored.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        if (child != null) {
            this.child?.firstName = child.firstName
            this.child?.lastName = child.lastName
            this.child?.setBirth(child.getBirth())
            this.child?.ageInMonths = child.ageInMonths
            if (!child.image.isNullOrEmpty())
                this.child?.image = child.image
            if (child.relationships != null) {
                val room: BaseRoom? = child.relationships?.room
                if (room != null)
                    this.child?.roomTitle = room.title
            }
        }
    }
}
