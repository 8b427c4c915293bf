/*
 * Shows one person's body temperature records for a month, either as a calendar or as a line
 * chart, and lists the records of the selected day below it. The base class asks for data through
 * requestMonthData. The presenter answers in onGotMonthData, which builds one TemperatureDate per
 * day of the month in calendarDaysWithEvents, adds a count and a (temperature, grade) pair to each
 * day for each record, then refreshes the calendar, the chart and the day list. Chart lines come
 * from entriesMap, one per grade, and are shown or hidden by four flags that menu options toggle.
 * The add, edit and delete callbacks send a local "temperatureChanged" broadcast, then patch the
 * flexible adapter in place or reload the day.
 */
package link.parent_side.children.body_temperature.overview

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import eu.davidea.flexibleadapter.items.IFlexible
import java.util.Calendar
import java.util.Date
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureDayMonthResponse
import link.admin_side.medical.temperature.TemperatureGrade
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.calendar.TemperatureCalendarContract
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper
import link.admin_side.medical.temperature.calendar.TemperatureCalendarPresenter
import link.admin_side.medical.temperature.calendar.model.TemperatureViewListItem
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
import link.general.robotocalendar.CalendarEvent
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.ImageUtils
import link.general.utils.TextUtils
import link.general.utils.showErrorToast
import link.parent_side.children.base.ParentBaseDailyCalendarOverviewFragment
import moxy.presenter.InjectPresenter

/**
 * Acts as the presenter's view contract and as the card and bottom-sheet listener typed on
 * TemperatureRecord, so list items and dialogs call back here with the record they show.
 */
class ParentTemperatureOverviewFragment :
    ParentBaseDailyCalendarOverviewFragment(),
    TemperatureCalendarContract,
    CardButtonsListener<TemperatureRecord>, DialogItemClickListener<TemperatureRecord> {

    /**
     * Set only in initPickerList; onFooterButtonClick reads it, so it throws
     * UninitializedPropertyAccessException if the picker list was never initialised.
     */
    private lateinit var additionalElement: AdditionalElement

    @InjectPresenter
    lateinit internal var presenter: TemperatureCalendarPresenter

    /**
     * Its enum name goes with every presenter request; push mode replaces the default from the
     * push option type.
     */
    var personType: PersonType = PersonType.child

    /**
     * Grade filter flags for the chart. They all start true, so every grade is drawn, and each
     * toggle rebuilds the chart.
     */
    private var isCoolSelected = true
    private var isNormalSelected = true
    private var isHighSelected = true
    private var isFeverSelected = true
    /**
     * Chart points per grade: x is the day number starting at 1, y is the converted temperature.
     * Rebuilt from scratch in fillChartEntriesAndSet.
     */
    private val entriesMap = HashMap<TemperatureGrade, ArrayList<Entry>>(4)
    /**
     * Snapshot of the four flags keyed by grade, written in fillChartEntriesAndSet and read by
     * setData to decide which lines to draw.
     */
    private val entriesMapFilter = HashMap<TemperatureGrade, Boolean>(4)

    override fun initPickerList() {
        val valuesList = ArrayList<String>()
        // The picker starts on the value at TemperatureUtils' default index in the full list of
        // possible values.
        valuesList.addAll(TemperatureUtils.getPossibleValuesList(requireActivity()))
        additionalElement = AdditionalElement(
            title = getString(R.string.temperature_add_dialog_temperature),
            value = valuesList[TemperatureUtils.getDefaultValueIndex()],
            values = valuesList,
        )
    }

    override fun getInitialData() {
        super.getInitialData()

        if (isPushMode) {
            //get push data
            val pushMeta = pushModel!!.option

            // The child id comes from the push option id, and falls back to 0 when the option or
            // id is missing.
            childId = pushMeta?.id?.toLong() ?: 0
            // PersonType.valueOf throws IllegalArgumentException if the pushed type is not an
            // exact enum name; a missing type falls back to child.
            personType = PersonType.valueOf(pushModel!!.option?.type ?: PersonType.child.name)

            // Moves both the backing calendar and the widget to the pushed date, so the month that
            // loads is the one the push refers to.
            pushModel!!.option?.date?.let {
                currentCalendar.time = DateTimeFormatter.getDate(it)
                calendarWidget.setDate(currentCalendar)
            }
        } else if (isFeedMode) {
            //get feed data
            arguments?.let {
                // Feed mode parses the JSON response stored in the arguments and takes the child
                // id from the mapped data.
                val feedResponseData = gson.fromJson(
                    it.getString(KEY_EXTRAS_FEED_RESPONSE_DATA),
                    TemperatureDayMonthResponse::class.java
                )
                val feedDate = it.getString("feedRecordDateTime")
                val mapper = TemperatureCalendarMapper(feedResponseData.data)
                childId = mapper.transform().id
                // With no records the calendar stays where it was. Otherwise the feed's date-time
                // is preferred, and the first record's datetime is used when that string does not
                // parse.
                if (!feedResponseData.data.records.isNullOrEmpty()) {
                    val date = DateTimeFormatter.getDateWithTZFormat(feedDate)
                    if (date != null) {
                        currentCalendar.time = date
                        calendarWidget.setDate(currentCalendar)
                    } else {
                        currentCalendar.time =
                            DateTimeFormatter.getDate(feedResponseData.data.records!![0].datetime)
                        calendarWidget.setDate(currentCalendar)
                    }
                }
            }
        }
    }

    /**
     * Builds the overflow menu for the current view mode. Chart mode offers the four grade
     * toggles, each ticked from its flag, plus both calendar modes. Each calendar mode offers the
     * chart and the other calendar mode.
     */
    override fun getOptions(): ArrayList<MenuOption> {
        val options = ArrayList<MenuOption>()

        if (TotalApp.isHelpersOptionAvailable) {
            options.add(MenuOption.showHelpers)
        }

        if (isChartsViewMode) {
            val coolTemp = MenuOption.setChartTempCool
            coolTemp.selected = isCoolSelected
            val normalTemp = MenuOption.setChartTempNormal
            normalTemp.selected = isNormalSelected
            val highTemp = MenuOption.setChartTempHigh
            highTemp.selected = isHighSelected
            val feverTemp = MenuOption.setChartTempFever
            feverTemp.selected = isFeverSelected

            options.apply {
                add(coolTemp)
                add(normalTemp)
                add(highTemp)
                add(feverTemp)
                add(MenuOption.setCalendarWeeksViewMode)
                add(MenuOption.setCalendarMonthViewMode)
            }
        } else if (isCalendarWeekViewMode) {
            options.apply {
                add(MenuOption.setChartViewMode)
                add(MenuOption.setCalendarMonthViewMode)
            }
        } else {
            options.apply {
                add(MenuOption.setChartViewMode)
                add(MenuOption.setCalendarWeeksViewMode)
            }
        }

        return options
    }

    override fun handleOptionSelection(optionId: Int) {
        // The four temperature options toggle the grade filters. Any other id goes to the base
        // class, which handles view mode and helpers.
        when (optionId) {
            MenuOption.setChartTempCool.id -> setChartTempCool()
            MenuOption.setChartTempNormal.id -> setChartTempNormal()
            MenuOption.setChartTempHigh.id -> setChartTempHigh()
            MenuOption.setChartTempFever.id -> setChartTempFever()
            else -> super.handleOptionSelection(optionId)
        }
    }

    /**
     * Finds the month day with the same year, month and day and colours it by the worst grade
     * present, in the order fever, high, normal, cool. For example, a day with one normal and one
     * high reading gets the high colour, with a count of 2.
     */
    override fun getCalendarEvents(
        calendarWidget: CalendarWidget,
        date: Date,
    ): CalendarEventsCount {

        for (item in calendarDaysWithEvents) {
            if (DateUtils.isSameYMD(item.date, date)) {

                val event = item as TemperatureDate
                val fever = event.values.find { it.second == TemperatureGrade.fever }
                val highTemperature = event.values.find { it.second == TemperatureGrade.high }
                val normalTemperature = event.values.find { it.second == TemperatureGrade.normal }

                val color = if (fever != null) {
                    R.color.body_temp_fever
                } else if (highTemperature != null) {
                    R.color.body_temp_high
                } else if (normalTemperature != null) {
                    R.color.body_temp_normal
                } else {
                    R.color.body_temp_cool
                }

                return CalendarEventsCount(
                    item.count,
                    ContextCompat.getColor(requireActivity(), color)
                )
            }
        }

        // A date outside the loaded month, or not found in it, gets a zero count and no colour.
        return CalendarEventsCount(0)
    }

    /**
     * Each toggle flips one flag and redraws every line, because fillChartEntriesAndSet rebuilds
     * the whole map.
     */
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

    override fun displayDayData(date: Date) {
        // A future date or a month without records goes through onGotDayData(null), which shows
        // the "no records" placeholder.
        if (isFutureDateSelected || (child as Child).records.isNullOrEmpty()) {
            onGotDayData(null)
        } else {
            //most likely we have data for this date
            val selectedDate = selectedDayCalendar.get(Calendar.DAY_OF_MONTH)

            (child as Child).records?.let { records ->
                val listToShow = ArrayList<IFlexible<*>>()

                records.forEach {
                    val recordDate = CalendarWidget.getCalendarFromStringDate(it.datetime)
                    if (recordDate.get(Calendar.DAY_OF_MONTH) == selectedDate) {
                        listToShow.add(
                            TemperatureViewListItem(
                                context = requireActivity(),
                                isParentMode = isParentMode,
                                item = it,
                                timeAdded = DateTimeFormatter.getHhMm(it.datetime),
                                listener = this
                            )
                        )
                    }
                }

                // If no record falls on the selected day, a single empty item is shown so the list
                // is never blank.
                if (listToShow.isEmpty()) {
                    listToShow.add(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))
                }
                updateAdapter(listToShow)
            }
        }
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added for the request. For example, March is 2 and is
     * sent as 3.
     */
    override fun requestMonthData() {
        presenter.getMonthData(
            child?.id ?: 0,
            personType.name,
            currentCalendar.get(Calendar.MONTH) + 1,
            currentCalendar.get(Calendar.YEAR)
        )
    }

    /**
     * Rebuilds all month state from the response. Both lists are cleared first, so data from a
     * previous month never mixes in.
     */
    override fun onGotMonthData(year: Int, month: Int, person: Child?) {
        calendarDaysWithEvents.clear()
        calendarItems.clear()

        //fill month
        TotalApp.getCalendar().let { currentCalendar ->
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1)
            // A separate calendar from TotalApp is walked here; the lambda parameter hides the
            // field of the same name. Times are reset so each day is a midnight date.
            currentCalendar.set(Calendar.MONTH, month - 1)
            currentCalendar.set(Calendar.YEAR, year)
            currentCalendar.firstDayOfWeek = Calendar.MONDAY
            resetTime(currentCalendar)

            // Adds days until the month rolls over. For example, February 2024 gives 29
            // TemperatureDate entries.
            while ((month - 1) == (currentCalendar.get(Calendar.MONTH))) {
                val date = TemperatureDate(currentCalendar.time)
                calendarDaysWithEvents.add(date)
                currentCalendar.add(Calendar.DAY_OF_MONTH, 1)
            }
        }

        // With no person the empty days stay in place, but the calendar views, chart and list are
        // not refreshed.
        if (person == null) {
            return
        }

        child = person

        //parse person data
        person.records?.forEach { childInfo ->

            val event = CalendarEvent(
                childInfo.id,
                "",
                childInfo.datetime,
                childInfo.datetime,
                childInfo.datetime,
                null,
                0
            )

            // Each record also becomes a CalendarEvent, with its datetime as every time field, for
            // the calendar widget.
            calendarItems.add(event)

            //h m s ms are reset so the record matches its day in the month list
            CalendarWidget.getCalendarFromStringDate(childInfo.datetime).apply {
                resetTime(this)
                // The record's midnight date is looked up among the month days. A record whose day
                // is not in the list, so the index is -1, adds nothing.
                val index = calendarDaysWithEvents.indexOf(TemperatureDate(date = this.time))
                if (index >= 0) {
                    calendarDaysWithEvents[index].count++
                    (calendarDaysWithEvents[index] as TemperatureDate).values.add(
                        Pair(childInfo.temperature, childInfo.grade)
                    )
                }
            }
        }

        // The order matters: calendar colours first, then the chart, then the list, all from the
        // day data filled above.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()

        infocellHelper.text = getString(
            R.string.temperature_calendar_infocell_android,
            person.firstName,
            person.lastName,
            DateFormat(currentCalendar).monthShortYearFormat
        )
    }

    /**
     * Builds two things. The first is the base class's count series: x is the day index plus 1 and
     * y is the number of records that day. The second is the per-grade temperature lists, which
     * setData draws. For example, a 37.2 reading graded normal on the third day becomes Entry(3,
     * converted 37.2) in the normal list.
     */
    override fun fillChartEntriesAndSet() {
        val dataSize = calendarDaysWithEvents.size
        run {
            entries = ArrayList(dataSize)
            for (i in 0 until dataSize) {
                val valueY = calendarDaysWithEvents[i].count
                entries.add(Entry((i + 1).toFloat(), valueY.toFloat()))
                if (maxValue < valueY) {
                    maxValue = valueY.toFloat()
                }
            }
        }
        //fill maps
        entriesMap.clear()
        // Every grade gets an empty list, so setData always finds a list for each grade, and the
        // current filter flags are copied in the same loop.
        TemperatureGrade.values().forEach { grade ->
            //init lists
            entriesMap[grade] = ArrayList()

            when (grade) {
                TemperatureGrade.cool -> entriesMapFilter[grade] = isCoolSelected
                TemperatureGrade.normal -> entriesMapFilter[grade] = isNormalSelected
                TemperatureGrade.high -> entriesMapFilter[grade] = isHighSelected
                TemperatureGrade.fever -> entriesMapFilter[grade] = isFeverSelected
            }
        }

        for (i in 0 until dataSize) {
            val entries = (calendarDaysWithEvents[i] as TemperatureDate).values
            if (entries.isNotEmpty()) {
                entries.forEach { pair ->
                    entriesMap[pair.second]?.add(
                        Entry(
                            (i + 1).toFloat(),
                            TemperatureUtils.getConvertedValue(pair.first)
                        )
                    )
                    // For temperatures, maxValue is raised to the reading plus one whenever the
                    // reading exceeds it.
                    if (maxValue < pair.first) {
                        maxValue = pair.first + 1
                    }
                }
            }
        }

        setData()
    }

    /**
     * Sets up the chart look: the x axis spans 0 to 31 so any month's day numbers fit, the y axis
     * uses the chart limits from TemperatureUtils in 0.5 steps, and the legend sits below the
     * chart in circle form with word wrap.
     */
    override fun initLineAxis() {
        val textColor = ImageUtils.getThemeColor(requireActivity(), R.attr._Ink_primary_87)

        val xAxis = chart.xAxis
        xAxis.textColor = textColor
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(true)
        xAxis.isGranularityEnabled = true
        xAxis.granularity = 1f

        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = 31f
        xAxis.granularity = 2f
        xAxis.setLabelCount(16)

        val leftAxis = chart.axisLeft
        leftAxis.textColor = textColor
        leftAxis.removeAllLimitLines()
        leftAxis.axisMinimum = TemperatureUtils.getMinValueForChart()
        leftAxis.axisMaximum = TemperatureUtils.getMaxValueForChart()
        leftAxis.setDrawLimitLinesBehindData(true)
        leftAxis.setDrawTopYLabelEntry(true)
        leftAxis.granularity = 0.5f
        leftAxis.isGranularityEnabled = true

        leftAxis.enableGridDashedLine(10f, 5f, 5f)
        leftAxis.setDrawZeroLine(true)

        val legend = chart.legend
        legend.form = Legend.LegendForm.CIRCLE
        legend.textSize = 11f
        legend.textColor = textColor
        legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        legend.orientation = Legend.LegendOrientation.HORIZONTAL
        legend.setDrawInside(false)
        legend.isWordWrapEnabled = true
        legend.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
    }

    /**
     * Every grade gets a legend entry, so hidden grades still appear in the legend. A line is
     * added only for a grade whose flag is on and whose list has points.
     */
    protected fun setData() {
        val dataSets = ArrayList<ILineDataSet>(TemperatureGrade.values().size)
        val customLabels = ArrayList<LegendEntry>(TemperatureGrade.values().size)
        TemperatureGrade.values().forEach { grade ->

            //fill custom label(value-circle)
            customLabels.add(
                LegendEntry(
                    TemperatureUtils.getGradeChartLegendLabel(requireActivity(), grade),
                    Legend.LegendForm.CIRCLE,
                    6f,
                    Float.NaN,
                    null,
                    TemperatureUtils.getGradeColor(requireActivity(), grade)
                )
            )

            val entriesList = entriesMap[grade]
            if (entriesMapFilter[grade] == true && entriesList != null && entriesList.isNotEmpty()) {
                val set =
                    LineDataSet(entriesList, TemperatureUtils.getGradeChartLegendLabel(requireActivity(), grade))
                configureLineDataSet(set, grade)
                dataSets.add(set)
            }
        }

        chart.run {
            // Clearing before setting new data and calling notifyDataSetChanged makes the chart
            // drop the old lines and redraw with the new legend.
            clear()
            legend.setCustom(customLabels)
            data = LineData(dataSets)
            notifyDataSetChanged()
        }
    }

    /**
     * Styles one line with its grade colour, thin lines, filled circles of radius 3 and no area
     * fill. The value formatter returns an empty string, so no numbers are drawn on the points.
     */
    private fun configureLineDataSet(set: LineDataSet, grade: TemperatureGrade) {
        val color = TemperatureUtils.getGradeColor(requireActivity(), grade)

        set.apply {
            disableDashedLine()
            disableDashedHighlightLine()
            this.color = color
            setCircleColor(color)
            lineWidth = 1f
            circleRadius = 3f
            setDrawCircleHole(false)
            setDrawFilled(false)
            formLineWidth = 1f
            formSize = 15f
            valueFormatter = IValueFormatter { _, _, _, _ -> "" }//hide values
            enableDashedLine(0f, 1f, 0f)
        }
    }

    override fun getToolbarTitleRes(): Int = R.string.temperature_calendar_toolbar_android

    override fun getDateSpoilerDrawableRes(): Int = R.drawable.ic_thermometer

    override fun isFloatingButtonVisible(): Boolean = true

    /**
     * Empty chart titles, so no title text is shown above the charts.
     */
    override fun getLineChartTitle(): String = ""

    override fun getColumnChartTitle(): String = ""

    override fun getBarChartTitle(): String = ""

    /**
     * Argument keys; feed mode reads the JSON response stored under KEY_EXTRAS_FEED_RESPONSE_DATA.
     */
    companion object {
        const val KEY_EXTRAS_PERSON = "person"
        const val KEY_EXTRAS_PERSON_TYPE = "personType"
        const val KEY_EXTRAS_FEED_RESPONSE_DATA = "feedData"
        const val KEY_EXTRAS_DATE = "date"
    }

    /**
     * Shows the note editor for an existing record. The card text is the converted temperature and
     * time, coloured by grade, or N/A when no time can be formatted. The record id, note and list
     * position are passed so the save returns in edit mode.
     */
    private fun showEditDialog(item: TemperatureRecord, itemPosition: Int) {
        val recordTime = DateTimeFormatter.getHhMm(item.datetime)
        val value = if (recordTime.isBlank()) {
            getString(R.string.n_a)
        } else {
            TemperatureUtils.getColoredValue(
                requireActivity(),
                TextUtils.fromHtml(
                    getString(
                        R.string.temperature_add_list_item_value,
                        TemperatureUtils.getConvertedStringValue(requireActivity(), item.temperature),
                        recordTime
                    )
                ),
                item.grade
            )
        }
        val bottomSheetInputDialog = BottomSheetInputDialog
            .newInstance(
                CardInfo(value, mutableListOf(), R.drawable.ic_thermometer),
                item.id,
                item.note,
                itemPosition
            )
        bottomSheetInputDialog.show(
            childFragmentManager,
            "BottomDialogFragment"
        )
    }

    /**
     * In edit mode only the note changes. Otherwise a new record is built from the first picker
     * value converted to the API format, with the dialog's date or the current time when it gave
     * none.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            //onNoteEdited
            presenter.editNote(
                inputDialogEvent.editId,
                inputDialogEvent.note,
                inputDialogEvent.editItemPosition
            )
        } else {
            //onRecordAdded
            presenter.addRecord(
                child?.id ?: 0,
                personType.name,
                TemperatureUtils.getAPIValue(inputDialogEvent.values[0]),
                inputDialogEvent.date ?: Date(),
                inputDialogEvent.note
            )
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only the delete button calls the
     * presenter, passing the list position.
     */
    private fun onDeleteClicked(item: TemperatureRecord, itemPosition: Int) {
        AlertDialog.Builder(requireActivity()).setCancelable(false).setPositiveButton(
            getString(R.string.application_alert_action_delete)
        ) { _, _ -> presenter.deleteRecord(item.id, itemPosition) }
            .setNegativeButton(
                getString(R.string.application_alert_action_cancel)
            ) { dialog, _ -> dialog.dismiss() }
            .create().apply {
                setTitle(getString(R.string.application_alert_warning))
                setMessage(getString(R.string.application_alert_deleting))
                setCanceledOnTouchOutside(false)
                show()
            }
    }

    /**
     * If the response has records, only the first one not already in the adapter is inserted, and
     * the method returns after it. An empty response reloads the day from the server instead.
     */
    override fun onRecordAdded(data: TemperatureAddResponseData?) {
        LocalBroadcastManager.getInstance(requireActivity())
            .sendBroadcast(Intent("temperatureChanged"))

        if (data?.records?.isNotEmpty() == true) {
            //add any record w/o position
            data!!.records!!.forEach { record ->
                if (flexibleAdapter.currentItems.none { it is TemperatureViewListItem && it.item.id == record.id }) {
                    val item = TemperatureViewListItem(
                        context = requireActivity(),
                        isParentMode = isParentMode,
                        item = record,
                        timeAdded = DateTimeFormatter.getHhMm(record.datetime),
                        listener = this
                    )
                    flexibleAdapter.addItem(item)
                    flexibleAdapter.notifyItemInserted(flexibleAdapter.getGlobalPositionOf(item))
                    return
                }
            }
        } else {
            reloadDay()
        }
    }

    /**
     * A negative position means the row is unknown, so the day is reloaded. Otherwise the cached
     * month record is updated too, so displayDayData later shows the new note.
     */
    override fun onNoteEdited(id: Long, note: String, position: Int) {
        LocalBroadcastManager.getInstance(requireActivity())
            .sendBroadcast(Intent("temperatureChanged"))

        if (position >= 0) {
            (child as Child).records?.find { it.id == id }?.note = note
            val item = flexibleAdapter.currentItems.getOrNull(position)
            // The row at the given position is tried first. If the list shifted and it holds
            // another record, the list is searched by id.
            if (item is TemperatureViewListItem && item.item.id == id) {
                item.item.note = note
                flexibleAdapter.updateItem(item)
            } else {
                //search the whole list for the record
                flexibleAdapter.currentItems.forEach {
                    if (it is TemperatureViewListItem && it.item.id == id) {
                        it.item.note = note
                        flexibleAdapter.updateItem(it)
                        return
                    }
                }
            }
        } else {
            reloadDay()
        }
    }

    /**
     * Asks the presenter for the selected day only; the answer arrives in onGotDayData.
     */
    private fun reloadDay() {
        presenter.getDayData(
            child?.id ?: 0,
            personType.name,
            selectedDayCalendar.time
        )
    }

    /**
     * Replaces the list with the day's records, or with one placeholder when the data is null or
     * has no records, and always ends the header's loading state.
     */
    override fun onGotDayData(data: Child?) {
        if (data?.records?.isNotEmpty() == true) {
            updateAdapter(data!!.records!!.map { item ->
                TemperatureViewListItem(
                    context = requireActivity(),
                    isParentMode = isParentMode,
                    item = item,
                    timeAdded = DateTimeFormatter.getHhMm(item.datetime),
                    listener = this
                )
            })
        } else {
            updateAdapter(
                arrayListOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))
            )
        }
        listHeader?.setRequestInProgress(false)
    }

    /**
     * The row is found by record id rather than by the passed position, so a shifted list still
     * removes the right item; the empty view then follows the remaining main item count.
     */
    override fun onRecordRemoved(recordId: Long, position: Int) {
        LocalBroadcastManager.getInstance(requireActivity())
            .sendBroadcast(Intent("temperatureChanged"))

        flexibleAdapter.currentItems.find { it is TemperatureViewListItem && it.item.id == recordId }
            ?.let { item ->
                flexibleAdapter.removeItem(flexibleAdapter.getGlobalPositionOf(item))
                flexibleAdapter.notifyDataSetChanged()
            }

        onUpdateEmptyView(flexibleAdapter.mainItemCount)
    }

    /**
     * Records cannot be added for future dates. Otherwise the add dialog opens on the selected day
     * with the temperature picker.
     */
    override fun onFooterButtonClick() {
        if (isFutureDateSelected) {
            showErrorToast(requireActivity(), "Future date is not allowed")
            return
        }

        BottomSheetInputDialog
            .newInstance(
                null,
                selectedDayCalendar.time,
                additionalElement
            )
            .show(
                childFragmentManager,
                "BottomDialogFragment"
            )
    }

    /**
     * Only the edit icon id is handled; other ids and a null record do nothing.
     */
    override fun onItemClicked(id: Int, item: TemperatureRecord?, cardInfo: CardInfo?, position: Int) {
        item ?: return
        when (id) {
            R.drawable.ic_edit -> {
                showEditDialog(item, position)
            }
        }
    }

    /**
     * Edit is offered only for records created by the current user; for anyone else's record the
     * sheet opens with no options.
     */
    override fun onLACMenuClicked(item: TemperatureRecord, cardInfo: CardInfo?, itemPosition: Int) {
        val bottomSheetOptions = ArrayList<BottomSheetDialogItem>()
        if (TotalApp.isSameUserId(item.userId)) {
            bottomSheetOptions.add(BottomSheetDialogItem.edit)
        }
        BottomSheetFragment.newInstance(
            bottomSheetOptions,
            this,
            item,
            cardInfo,
        ).apply {
            this.itemPosition = itemPosition
            show(childFragmentManager, "BottomDialogFragment")
        }
    }

    /**
     * The first button edits the user's own record directly and falls back to an empty options
     * sheet for other records.
     */
    override fun onLACButton1Clicked(item: TemperatureRecord, cardInfo: CardInfo?, itemPosition: Int) {
        if (TotalApp.isSameUserId(item.userId)) {
            showEditDialog(item, itemPosition)
        } else {
            BottomSheetFragment.newInstance(
                ArrayList(),
                this,
                item,
                cardInfo,
            ).apply {
                this.itemPosition = itemPosition
                show(childFragmentManager, "BottomDialogFragment")
            }
        }
    }

    /**
     * Copies profile fields onto the already loaded child without replacing it, so its records
     * stay. A null or empty image keeps the old one, and nothing happens while no child is loaded.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        child?.let {
            this.child?.firstName = it.firstName
            this.child?.lastName = it.lastName
            this.child?.birth = it.birth
            this.child?.ageInMonths = it.ageInMonths
            if (it.image.isNullOrEmpty().not()) {
                this.child?.image = it.image
            }
            it.relationships?.room?.let { room ->
                this.child?.roomTitle = room.title
            }
        }
    }
}
