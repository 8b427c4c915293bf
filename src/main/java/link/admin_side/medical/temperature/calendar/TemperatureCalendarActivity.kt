/*
 * Shows one person's temperature records as a month calendar, a list for the selected day and a
 * line chart with one line per temperature grade. onCreate resolves the person and starting date
 * from a push, a feed item or plain extras. onResume asks the presenter for the month, and
 * onGotMonthData turns the reply into one TemperatureDate per day holding a count and
 * (temperature, grade) pairs. The calendar colours, the chart and the day list are all derived
 * from those per-day entries. Adding, editing and deleting go through bottom sheets to the
 * presenter, and its callbacks patch the list adapter and broadcast "temperatureChanged".
 */
package link.admin_side.medical.temperature.calendar

import android.content.Intent
import android.os.Bundle
import android.text.Spanned
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import java.util.Date
import link.admin_side.daily.BaseDailyCalendarOverviewActivity
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureGrade
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.calendar.model.TemperatureViewListItem
import link.admin_side.medical.temperature.data.Admin
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureDate
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.models.TitleValuePair
import link.general.push.PushModel
import link.general.robotocalendar.CalendarEvent
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.AlertType
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import moxy.presenter.InjectPresenter

/**
 * Acts as the presenter's view and as the listener for card buttons and bottom-sheet choices; each
 * list item built here is given `this` as its listener.
 */
class TemperatureCalendarActivity : BaseDailyCalendarOverviewActivity(), TemperatureCalendarContract,
    CardButtonsListener<TemperatureRecord>, DialogItemClickListener<TemperatureRecord> {

    /**
     * Assigned through bind() in the presenters binder, which always creates a new
     * TemperatureCalendarPresenter.
     */
    @InjectPresenter
    internal lateinit var presenter: TemperatureCalendarPresenter
    /**
     * Chart filter flags, one per grade, each flipped by its menu item. All start true, so every
     * grade is drawn on the first chart.
     */
    private var isCoolSelected: Boolean = true
    private var isNormalSelected: Boolean = true
    private var isHighSelected: Boolean = true
    private var isFeverSelected: Boolean = true
    /**
     * Chart points per grade, with x as the day number and y as the converted temperature; rebuilt
     * from scratch on every fillChartEntriesAndSet call.
     */
    private val entriesMap: HashMap<TemperatureGrade, ArrayList<Entry>> = HashMap(4)
    /**
     * Snapshot of the four flags keyed by grade, copied in fillChartEntriesAndSet and read by
     * setData; a flag change only shows after that copy.
     */
    private val entriesMapFilter: HashMap<TemperatureGrade, Boolean> = HashMap(4)

    /**
     * Picker configuration for the add dialog; onFooterButtonClick reads it, so it must be built
     * by initPickerList first.
     */
    private lateinit var additionalElement: AdditionalElement
    var personType: PersonType = PersonType.child
    /**
     * Replaced wholesale whenever onGotMonthData receives a non-null person, so fields cached on
     * the old instance are lost.
     */
    lateinit var person: Child

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base class may finish the activity during super.onCreate; returning here skips
        // reading extras for a screen that will not be shown.
        if (isFinishing) {
            return
        }

        if (isPushMode()) {
            // Push mode carries only an id, a type and an optional date, so a placeholder Child is
            // built and filled in later by onGotChild.
            val pushModel: PushModel? = this.pushModel
            if (pushModel != null) {
                val id: String? = pushModel.option?.id
                // A missing type falls back to child; a type string matching no constant makes
                // valueOf throw IllegalArgumentException.
                personType = PersonType.valueOf(pushModel.option?.type ?: PersonType.child.name)
                // A null id becomes 0; a non-numeric id makes toLong throw NumberFormatException.
                person = Child(id?.toLong() ?: 0L, "", "", "", "", 0, "", 0L, "", null, PersonType.child)
                basePresenter.getChild(person.id!!)
                val date = pushModel.option?.date
                if (date != null) {
                    currentCalendar.setTime(DateTimeFormatter.getDate(date))
                    calendarWidget.setDate(currentCalendar)
                }
            }
        } else if (isFeedMode()) {
            // Feed mode opens the month of the first passed record, but selectedDayCalendar is
            // left unchanged.
            person = intent.getSerializableExtra(KEY_EXTRAS_PERSON) as Child
            personType = intent.getSerializableExtra(KEY_EXTRAS_PERSON_TYPE) as PersonType
            val records: List<TemperatureRecord>? = person.records
            if (!records.isNullOrEmpty()) {
                currentCalendar.setTime(DateTimeFormatter.getDate(records[0].datetime))
                calendarWidget.setDate(currentCalendar)
            }
        } else {
            person = intent.getSerializableExtra(KEY_EXTRAS_PERSON) as Child
            personType = intent.getSerializableExtra(KEY_EXTRAS_PERSON_TYPE) as PersonType
            // Only this branch moves the selected day as well as the displayed month.
            if (intent.hasExtra(KEY_EXTRAS_DATE)) {
                val date: Date = intent.getSerializableExtra(KEY_EXTRAS_DATE) as Date
                currentCalendar.setTime(date)
                selectedDayCalendar.setTime(currentCalendar.getTime())
                calendarWidget.setDate(currentCalendar)
            }
        }
        // Both calls run after person and the dates are settled; requestMonthData in onResume
        // relies on person having been assigned here.
        initUI()
        initPickerList()
    }

    /**
     * The three chart titles are empty, so no title text comes from this screen.
     */
    override fun getLineChartTitle(): String {
        return ""
    }

    override fun getBarChartTitle(): String {
        return ""
    }

    override fun getColumnChartTitle(): String {
        return ""
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.temperature_calendar_toolbar_android)
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun getDateSpoilerDrawableRes(): Int {
        return R.drawable.ic_thermometer
    }

    private fun initPickerList() {
        val datasource: ArrayList<String> = ArrayList()
        // The default entry is taken at getDefaultValueIndex, which must be within the list
        // TemperatureUtils returns or the lookup throws.
        datasource.addAll(TemperatureUtils.getPossibleValuesList(this))
        additionalElement = AdditionalElement(getString(R.string.temperature_add_dialog_temperature),
            datasource[TemperatureUtils.getDefaultValueIndex()], datasource)
    }

    /**
     * Builds the header card rows. For a child, the age in months is computed from the birth date
     * on first use and cached back on person. Any other person type is cast to Admin, which throws
     * if the instance is not one.
     */
    override fun getCardInfo(): CardInfo {
        val tvpList: java.util.ArrayList<TitleValuePair> = ArrayList()
        if (person.personType === PersonType.child) {
            if (person.ageInMonths == null && !person.birth.isNullOrEmpty()) {
                person.ageInMonths = DateUtils.getAge(person.birth)
            }
            val d: DateFormat = DateFormat(person.birth)
            tvpList.add(TitleValuePair(R.string.dob, d.currentDateFormat))
            if (person.ageInMonths != null) {
                // For example, ageInMonths 14 picks the plural form for 14 and fills it with 14.
                tvpList.add(TitleValuePair(R.string.age,
                    resources.getQuantityString(R.plurals.months_type, person.ageInMonths!!, person.ageInMonths)))
            } else {
                // This branch is reached only when ageInMonths is null, so only the n/a label
                // is shown.
                tvpList.add(TitleValuePair(R.string.age,
                    resources.getString(R.string.n_a)))
            }
            if (person.roomTitle !== null) {
                tvpList.add(TitleValuePair(R.string.room, person.roomTitle!!))
            }
        } else {
            val admin: Admin = person as Admin
            // An admin with no assigned room is shown with the "all rooms" label instead.
            val roomValue: String? = admin.assignedRoom ?: getString(R.string.admin_all_rooms)
            tvpList.add(TitleValuePair(R.string.room, roomValue!!))
        }
        return CardInfo(person, tvpList)
    }

    override fun getChildSelectorTitle(): String {
        return person.fullName ?: ""
    }

    override fun getChildSelectorSubtitle(): String {
        return person.getAgeFormatted(this) ?: ""
    }

    override fun getChildSelectorAvatar(): String {
        return person.image ?: ""
    }

    override fun getChildId(): Long {
        return person.id ?: 0L
    }

    /**
     * The month is re-requested on every resume, so changes made on other screens appear on
     * return.
     */
    override fun onResume() {
        super.onResume()
        requestMonthData()
    }

    /**
     * In chart mode, the four grade toggles are offered with their checked state copied from the
     * flags, plus both calendar modes. Week mode offers chart and month, and any other mode offers
     * chart and week.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val optionsList = java.util.ArrayList<MenuOption>()
        if (TotalApp.isHelpersOptionAvailable) {
            optionsList.add(MenuOption.showHelpers)
        }
        if (isChartsViewMode()) {
            val setChartTempCool: MenuOption = MenuOption.setChartTempCool
            setChartTempCool.selected = isCoolSelected
            val setChartTempNormal: MenuOption = MenuOption.setChartTempNormal
            setChartTempNormal.selected = isNormalSelected
            val setChartTempHigh: MenuOption = MenuOption.setChartTempHigh
            setChartTempHigh.selected = isHighSelected
            val setChartTempFever: MenuOption = MenuOption.setChartTempFever
            setChartTempFever.selected = isFeverSelected
            optionsList.add(setChartTempCool)
            optionsList.add(setChartTempNormal)
            optionsList.add(setChartTempHigh)
            optionsList.add(setChartTempFever)
            optionsList.add(MenuOption.setCalendarWeeksViewMode)
            optionsList.add(MenuOption.setCalendarMonthViewMode)
        } else if (isCalendarWeekViewMode()) {
            optionsList.add(MenuOption.setChartViewMode)
            optionsList.add(MenuOption.setCalendarMonthViewMode)
        } else {
            optionsList.add(MenuOption.setChartViewMode)
            optionsList.add(MenuOption.setCalendarWeeksViewMode)
        }
        return optionsList
    }

    /**
     * Ids 24 to 27 each toggle one grade's chart line; every other id is passed to the base class.
     */
    override fun onMenuItemClicked(id: Int) {
        when (id) {
            24 -> {
                setChartTempCool()
            }
            25 -> {
                setChartTempNormal()
            }
            26 -> {
                setChartTempHigh()
            }
            27 -> {
                setChartTempFever()
            }
            else -> super.onMenuItemClicked(id)
        }
    }

    /**
     * Finds this date's entry by a linear scan of the month's days and colours it by the highest
     * grade present. Fever outranks high, high outranks normal, and everything else falls to cool.
     * For example, grades [normal, high] give the high colour. Dates outside the loaded month
     * return a count of 0.
     */
    override fun getCalendarEvents(calendarWidget: CalendarWidget, date: Date): CalendarEventsCount {
        for (event in calendarDaysWithEvents) {
            if (DateUtils.isSameYMD(event.date, date)) {
                val values = (event as TemperatureDate).values
                var color: Int
                when {
                    values.any({ it.second === TemperatureGrade.fever }) -> {
                        color = R.color.body_temp_fever
                    }
                    values.any({ it.second === TemperatureGrade.high }) -> {
                        color = R.color.body_temp_high
                    }
                    values.any({ it.second === TemperatureGrade.normal }) -> {
                        color = R.color.body_temp_normal
                    }
                    else -> {
                        color = R.color.body_temp_cool
                    }
                }
                return CalendarEventsCount(event.count, ContextCompat.getColor(this, color))
            }
        }
        return CalendarEventsCount(0)
    }

    // region Chart data menu helpers
    private fun setChartTempCool() {
        isCoolSelected = !isCoolSelected
        fillChartEntriesAndSet()
    }

    private fun setChartTempNormal() {
        isNormalSelected = !isNormalSelected
        fillChartEntriesAndSet()
    }

    private fun setChartTempHigh() {
        isHighSelected = !isHighSelected
        fillChartEntriesAndSet()
    }

    private fun setChartTempFever() {
        isFeverSelected = !isFeverSelected
        fillChartEntriesAndSet()
    }
    // endregion

    override fun displayDayData(date: Date) {
        setTextToActionBar(getToolbarTitle())
        if (isFutureDateSelected() || person.records.isNullOrEmpty()) {
            onGotDayData(null)
            return
        }

        val day: Int = selectedDayCalendar.get(Calendar.DAY_OF_MONTH)
        run {
            val flexItems: java.util.ArrayList<AbstractFlexibleItem<*>> = java.util.ArrayList()
            for (record: TemperatureRecord? in person.records!!) {
                val recordDate = CalendarWidget.getCalendarFromStringDate(record!!.datetime)
                if (recordDate.get(Calendar.DAY_OF_MONTH) == day) {
                    flexItems.add(TemperatureViewListItem(this, isParentMode(), record,
                        DateTimeFormatter.getHhMm(record.datetime), this))
                }
            }
            if (flexItems.isEmpty()) {
                // The placeholder keeps the list from being blank when no record falls on the
                // selected day.
                flexItems.add(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))
            }
            updateAdapter(flexItems)
        }
    }

    /**
     * Calendar.MONTH is zero-based, so March (2) is sent as 3.
     */
    override fun requestMonthData() {
        presenter.getMonthData(person.id!!, personType.name,
            currentCalendar[Calendar.MONTH] + 1, currentCalendar[Calendar.YEAR])
    }

    /**
     * The day lists are cleared and refilled before the null check, so a failed load still leaves
     * the calendar showing an empty month.
     */
    override fun onGotMonthData(year: Int, month: Int, person: Child?) {
        calendarDaysWithEvents.clear()
        calendarItems.clear()

        // The month arrives one-based; for example, February is month 2, which gives targetMonth
        // 1.
        val targetMonth: Int = month - 1
        val dateCalendar: Calendar = TotalApp.getCalendar()
        dateCalendar.set(Calendar.DAY_OF_MONTH, 1)
        dateCalendar.set(Calendar.MONTH, targetMonth)
        dateCalendar.set(Calendar.YEAR, year)
        dateCalendar.firstDayOfWeek = Calendar.MONDAY
        resetTime(dateCalendar)
        // One TemperatureDate per day is added until adding a day rolls into the next month;
        // February 2024 yields 29 entries.
        while (targetMonth == dateCalendar.get(Calendar.MONTH)) {
            val tempDate = TemperatureDate(dateCalendar.getTime())
            calendarDaysWithEvents.add(tempDate)
            dateCalendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        if (person == null) {
            return
        }
        this.person = person
        // For a user whose reply carries an assigned room, the avatar card is refreshed to show
        // it.
        if (personType === PersonType.user && (person as Admin).assignedRoom !== null) {
            updateLeftAvatarCard()
        }

        if (person.records != null) {
            for (record: TemperatureRecord? in person.records!!) {
                val id: Long = record!!.id
                val dateTime: String = record.datetime
                // The record's datetime string is passed for all three date arguments.
                val calendarDate = CalendarEvent(id, "", dateTime, dateTime, dateTime, null, 0)
                calendarItems.add(calendarDate)
                val calendarFromStringDate: Calendar =
                    CalendarWidget.getCalendarFromStringDate(dateTime)
                // Clearing the time of day lets the record's date be found among the midnight day
                // entries with indexOf.
                resetTime(calendarFromStringDate)
                val indexOf: Int = calendarDaysWithEvents.indexOf(TemperatureDate(
                    calendarFromStringDate.getTime()))
                // A record dated outside the target month yields -1 and adds nothing to counts or
                // chart values, though it was already added to calendarItems.
                if (indexOf >= 0) {
                    calendarDaysWithEvents[indexOf].count++
                    (calendarDaysWithEvents[indexOf] as TemperatureDate).values.add(Pair(record.temperature,
                        record.grade))
                }
            }
        }
        // The calendar redraw reads the new counts and the chart reads the new values. The day
        // list then reads the new person.records, so this order must hold.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        infocellHelper.setText(getString(R.string.temperature_calendar_infocell_android, person.firstName,
            person.lastName, DateFormat(currentCalendar).monthShortYearFormat))
    }

    // region Chart data
    override fun fillChartEntriesAndSet() {
        val daysInMonth: Int = calendarDaysWithEvents.size
        entries = java.util.ArrayList(daysInMonth)
        for (i: Int in 0 until daysInMonth) {
            val value = calendarDaysWithEvents[i].count.toFloat()
            // `i + 1.toFloat()` is `i + 1f`, so day index 0 is plotted at x = 1.
            entries.add(Entry(i + 1.toFloat(), value))
            if (maxValue < value) {
                maxValue = value
            }
        }
        entriesMap.clear()
        // Every TemperatureGrade value gets a list and a filter entry, so setData can look up any
        // grade.
        for (grade: TemperatureGrade in TemperatureGrade.values()) {
            entriesMap[grade] = java.util.ArrayList<Entry>()
            when (grade) {
                TemperatureGrade.cool -> entriesMapFilter.put(grade, isCoolSelected)
                TemperatureGrade.normal -> entriesMapFilter.put(grade, isNormalSelected)
                TemperatureGrade.high -> entriesMapFilter.put(grade, isHighSelected)
                TemperatureGrade.fever -> entriesMapFilter.put(grade, isFeverSelected)
            }
        }

        for (i: Int in 0 until daysInMonth) {
            val temperatures = (calendarDaysWithEvents[i] as TemperatureDate).values
            if (temperatures.isNotEmpty()) {
                for (data: Pair<Float, TemperatureGrade?> in temperatures) {
                    val entries: java.util.ArrayList<Entry>? = entriesMap[data.second]
                    entries?.add(Entry((i + 1).toFloat(), TemperatureUtils.getConvertedValue(data.first)))
                    if (maxValue < data.first) {
                        // When a reading exceeds maxValue, maxValue becomes that reading plus one.
                        maxValue = data.first.plus(1)
                    }
                }
            }
        }
        setData()
    }

    /**
     * The x axis is fixed at 0 to 31 for every month length. The later granularity of 2 replaces
     * the earlier 1, giving labels on every second day. The y bounds come from TemperatureUtils
     * and do not follow maxValue.
     */
    override fun initLineAxis() {
        val themeColor: Int = ImageUtils.getThemeColor(this, R.attr._Ink_primary_87)
        val xAxis: XAxis = chart.getXAxis()
        xAxis.textColor = themeColor
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(true)
        xAxis.isGranularityEnabled = true
        xAxis.granularity = 1f
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 31f
        xAxis.granularity = 2f
        xAxis.setLabelCount(16)

        val yAxis: YAxis = chart.getAxisLeft()
        yAxis.textColor = themeColor
        yAxis.removeAllLimitLines()
        yAxis.axisMinimum = TemperatureUtils.getMinValueForChart()
        yAxis.axisMaximum = TemperatureUtils.getMaxValueForChart()
        yAxis.setDrawLimitLinesBehindData(true)
        yAxis.setDrawTopYLabelEntry(true)
        yAxis.granularity = 0.5f
        yAxis.isGranularityEnabled = true
        yAxis.enableGridDashedLine(10f, 5f, 5f)
        yAxis.setDrawZeroLine(true)

        val legend: Legend = chart.getLegend()
        legend.form = Legend.LegendForm.CIRCLE
        legend.textSize = 11f
        legend.textColor = themeColor
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.isWordWrapEnabled = true
        // This replaces the CENTER alignment set above, so the legend ends up left-aligned.
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
    }

    /**
     * The custom legend always lists every grade, even ones switched off or without points. A data
     * set is added only for a grade whose flag is true and whose list is non-empty. The chart is
     * cleared before the new data is set and then told it changed.
     */
    protected fun setData() {
        val grades: Array<TemperatureGrade> = TemperatureGrade.values()
        val dataSets: java.util.ArrayList<ILineDataSet> = ArrayList(grades.size)
        val legendEntries: java.util.ArrayList<LegendEntry> = java.util.ArrayList(grades.size)
        for (grade: TemperatureGrade in grades) {
            legendEntries.add(LegendEntry(
                TemperatureUtils.getGradeChartLegendLabel(this, grade),
                Legend.LegendForm.CIRCLE,
                6f,
                Float.NaN,
                null,
                TemperatureUtils.getGradeColor(this, grade)
            ))
            val entries: ArrayList<Entry>? = entriesMap[grade]
            if (entriesMapFilter[grade] == true) {
                if (entries != null) {
                    if (entries.isNotEmpty()) {
                        val set1: LineDataSet = LineDataSet(entries,
                            TemperatureUtils.getGradeChartLegendLabel(this, grade))
                        configureLineDataSet(set1, grade)
                        dataSets.add(set1)
                    }
                }
            }
        }

        chart.clear()
        val l: Legend = chart.getLegend()
        l.setCustom(legendEntries)
        chart.setData(LineData(dataSets))
        chart.notifyDataSetChanged()
    }

    /**
     * Every grade line shares the same width, circle size and form settings; only the colour
     * changes with the grade.
     */
    private fun configureLineDataSet(dataSet: LineDataSet, grade: TemperatureGrade) {
        val graphColor: Int = TemperatureUtils.getGradeColor(this, grade)
        dataSet.disableDashedLine()
        dataSet.disableDashedHighlightLine()
        dataSet.color = graphColor
        dataSet.setCircleColor(graphColor)
        dataSet.lineWidth = 1f
        dataSet.circleRadius = 3f
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawFilled(false)
        dataSet.formLineWidth = 1f
        dataSet.formSize = 15f
        // point values are not drawn on the chart
        dataSet.valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler -> "" }
        // This runs after disableDashedLine, so this dash pattern is the one the line keeps.
        dataSet.enableDashedLine(0f, 1f, 0f)
    }
    // endregion

    private fun showEditDialog(item: TemperatureRecord, itemPosition: Int) {
        val s: CharSequence
        val testValue: String? = DateTimeFormatter.getHhMm(item.datetime)
        if (testValue!!.isBlank()) {
            s = getString(R.string.n_a)
        } else {
            val string: Spanned = TextUtils.fromHtml(
                getString(R.string.temperature_add_list_item_value,
                    TemperatureUtils.getConvertedStringValue(this, item.temperature),
                    testValue))
            s = TemperatureUtils.getColoredValue(this, string, item.grade)
        }
        val info: CardInfo? = CardInfo(s, ArrayList<TitleValuePair>(), R.drawable.ic_thermometer)
        val bottomSheetDialogFragment: BottomSheetInputDialog =
            BottomSheetInputDialog.newInstance(info, item.id, item.note, itemPosition)
        bottomSheetDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Edit mode only changes the note. Add mode sends the first picker value converted by
     * getAPIValue, with the current time when the dialog gives no date.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            presenter.editNote(inputDialogEvent.editId, inputDialogEvent.note, inputDialogEvent.editItemPosition)
        } else {
            presenter.addRecord(person.id!!,
                personType.name,
                TemperatureUtils.getAPIValue(inputDialogEvent.values[0]),
                inputDialogEvent.getDate() ?: Date(),
                inputDialogEvent.note)
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Delete passes the id and
     * position to the presenter, whose result arrives in onRecordRemoved.
     */
    private fun onDeleteClicked(item: TemperatureRecord, itemPosition: Int) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete), { dialog, which ->
                presenter.deleteRecord(item.id, itemPosition)
            })
            .setNegativeButton(getString(R.string.application_alert_action_cancel), { dialog, which -> dialog.dismiss() })
        val dialog: AlertDialog = builder.create()
        dialog.setTitle(getString(R.string.application_alert_warning))
        dialog.setMessage(getString(R.string.application_alert_deleting))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onLACButton1Clicked(item: TemperatureRecord, cardInfo: CardInfo?, itemPosition: Int) { }

    /**
     * Receivers of the broadcast can refresh their temperature data. Records already in the list
     * are skipped by id. The first new one removes the empty placeholder and is appended, and the
     * loop then stops, so at most one record is inserted per response. An empty or null response
     * reloads the whole day instead.
     */
    override fun onRecordAdded(data: TemperatureAddResponseData?) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("temperatureChanged"))
        val records: List<TemperatureRecord>? = data?.records
        if (!records.isNullOrEmpty()) {
            for (record: TemperatureRecord? in records) {
                var found: Boolean = false

                for (item: IFlexible<*>? in flexibleAdapter.currentItems) {
                    if (item !is TemperatureViewListItem) {
                        continue
                    }
                    if (item.item.id == record!!.id) {
                        found = true
                        break
                    }
                }

                if (!found) {
                    val newItem: AbstractFlexibleItem<*> = TemperatureViewListItem(this, isParentMode(),
                        record!!, DateTimeFormatter.getHhMm(record.datetime), this as CardButtonsListener<TemperatureRecord>)
                    val emptyItem: IFlexible<*>? = flexibleAdapter.currentItems.firstOrNull { it is BaseEmptyItem }
                    if (emptyItem != null) {
                        flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(emptyItem))
                    }
                    flexibleAdapter.addItem(newItem)
                    break
                }
            }
        } else {
            reloadDay()
        }
    }

    /**
     * The cached person.records copy is updated too, so a later displayDayData shows the new note.
     * The item at the given position is tried first, and the full list is scanned only when that
     * item has a different id. A negative position reloads the day from the server.
     */
    override fun onNoteEdited(id: Long, note: String, position: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(
            "temperatureChanged"))
        if (position >= 0) {
            if (person.records != null) {
                for (record: TemperatureRecord? in person.records!!) {
                    if (record!!.id == id) {
                        record.note = note
                        break
                    }
                }
            }

            var item: IFlexible<*>? = flexibleAdapter.currentItems.get(position)
            if (item is TemperatureViewListItem) {
                if (item.item.id == id) {
                    item.item.note = note
                    flexibleAdapter.updateItem(item)
                    return
                }
            }

            for (item: IFlexible<*>? in flexibleAdapter.getCurrentItems()) {
                if (item is TemperatureViewListItem) {
                    if (item.item.id == id) {
                        item.item.note = note
                        flexibleAdapter.updateItem(item)
                        break
                    }
                }
            }
        } else {
            reloadDay()
        }
    }

    /**
     * After a network-error alert is confirmed, the selected day is fetched again.
     */
    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        when (alertType) {
            AlertType.NETWORK_CONNECTION -> {
                reloadDay()
            }
            else -> { }
        }
    }

    /**
     * The day is fetched from the server; its result arrives in onGotDayData.
     */
    private fun reloadDay() {
        presenter.getDayData(person.id!!, personType.name, selectedDayCalendar.time)
    }

    /**
     * Replaces the whole list with the server's records for the day, or with the placeholder when
     * there are none, and always clears the in-progress flag.
     */
    override fun onGotDayData(data: Child?) {
        val records: List<TemperatureRecord>? = data?.records
        if (!records.isNullOrEmpty()) {
            val flexItems: java.util.ArrayList<AbstractFlexibleItem<*>> = ArrayList(records.size)
            for (record: TemperatureRecord? in records) {
                flexItems.add(TemperatureViewListItem(this, isParentMode(), record!!,
                    DateTimeFormatter.getHhMm(record.datetime), this))
            }
            updateAdapter(flexItems)
        } else {
            updateAdapter(java.util.ArrayList(
                listOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))))
        }
        setRequestInProgress(false)
    }

    /**
     * The row is found by record id rather than by the given position, and nothing is removed if
     * it is no longer shown. The empty view is then updated from the remaining main item count.
     */
    override fun onRecordRemoved(recordId: Long, position: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(
            "temperatureChanged"))
        var targetItem: IFlexible<*>? = null
        for (item: IFlexible<*>? in flexibleAdapter.currentItems) {
            if (item !is TemperatureViewListItem) {
                continue
            }
            if (item.item.id == recordId) {
                targetItem = item
                break
            }
        }

        if (targetItem != null) {
            val deletedGlobalPos: Int = flexibleAdapter.getGlobalPositionOf(targetItem)
            flexibleAdapter.removeItem(deletedGlobalPos)
            flexibleAdapter.notifyDataSetChanged()
        }
        onUpdateEmptyView(flexibleAdapter.getMainItemCount())
    }

    /**
     * Adding is refused for future days; otherwise the add dialog opens on the selected day with
     * the temperature picker.
     */
    override fun onFooterButtonClick() {
        if (isFutureDateSelected()) {
            Toast.makeText(this, "Future date is not allowed", Toast.LENGTH_SHORT).show()
            return
        }

        val bottomSheetDialogFragment: BottomSheetInputDialog =
            BottomSheetInputDialog.newInstance(null, selectedDayCalendar.time, additionalElement)
        bottomSheetDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Edit is offered only to the record's author and delete only to admins, so the sheet can open
     * with no options.
     */
    override fun onLACMenuClicked(item: TemperatureRecord, cardInfo: CardInfo?, itemPosition: Int) {
        val options: java.util.ArrayList<BottomSheetDialogItem> = ArrayList()
        if (TotalApp.isSameUserId(item.userId)) {
            options.add(BottomSheetDialogItem.edit)
        }
        if (TotalApp.isAdmin()) {
            options.add(BottomSheetDialogItem.delete)
        }
        val bottomSheetDialogFragment: BottomSheetFragment<TemperatureRecord> =
            BottomSheetFragment.newInstance(options, this, item, cardInfo)
        bottomSheetDialogFragment.itemPosition = itemPosition
        bottomSheetDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The chosen option is identified by its icon resource id.
     */
    override fun onItemClicked(id: Int, item: TemperatureRecord?, cardInfo: CardInfo?, position: Int) {
        if (item == null) {
            return
        }
        when (id) {
            R.drawable.ic_edit -> {
                showEditDialog(item, position)
            }
            R.drawable.ic_delete -> {
                onDeleteClicked(item, position)
            }
        }
    }

    /**
     * Fills in the placeholder created in push mode. The image is kept when the reply has none,
     * and the room title is set only when a room is present.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        if (child != null) {
            person.firstName = child.firstName
            person.lastName = child.lastName
            person.birth = child.birth
            person.ageInMonths = child.ageInMonths
            if (!child.image.isNullOrEmpty()) {
                person.image = child.image
            }
            if (child.relationships != null) {
                if (child.relationships?.room != null) {
                    person.roomTitle = child.relationships?.room?.title
                }
            }
            updateLeftAvatarCard()
        }
    }

    companion object {

        /**
         * Keys for the extras read in onCreate.
         */
        const val KEY_EXTRAS_PERSON: String = "person"
        const val KEY_EXTRAS_PERSON_TYPE: String = "personType"
        const val KEY_EXTRAS_DATE: String = "date"
        const val KEY_EXTRAS_FEED_RESPONSE_DATA: String = "feedData"

    }

}
