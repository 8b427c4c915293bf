/*
 * Shows a child's sleep records as a month calendar with per-day counts, a sleep-duration chart
 * and a list for the selected day, and lets the parent add records, edit notes and delete records.
 * requestMonthData asks the presenter for a month. onGotMonthData parses the JSON into
 * sleepingDays and calendarDaysWithEvents, then refreshes the widget, the charts and the selected
 * day. displayDayData serves day changes from that cache without a new request. Adds, note edits
 * and removals go through the presenter, and their callbacks broadcast "sleepingChanged" locally
 * and then either reload the month or patch the listed row in place.
 */
package link.parent_side.children.sleeping.overview

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.google.gson.GsonBuilder
import eu.davidea.flexibleadapter.items.IFlexible
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sleeping.calendar.SleepingCalendarContract
import link.admin_side.daily.sleeping.calendar.SleepingCalendarPresenter
import link.admin_side.daily.sleeping.calendar.model.SleepingViewListItem
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingCalendarItems
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.showErrorToast
import link.general.utils.showSuccessSave
import link.parent_side.children.base.ParentBaseDailyCalendarOverviewFragment
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import org.joda.time.LocalTime
import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

/**
 * Serves as the presenter's view, as the row listener for SleepingViewListItem and as the click
 * listener for the bottom-sheet menu, so all three callback sets land in this one class and share
 * the cached month state below.
 */
class ParentSleepingOverviewFragment : ParentBaseDailyCalendarOverviewFragment(),
    SleepingCalendarContract, SwipeCardButtonsListener<SleepingCalendar.SleepingDate.SleepingItem>,
    DialogItemClickListener<SleepingCalendar.SleepingDate.SleepingItem> {
    /**
     * Assigned by the Moxy binder with the instance built in providePresenter, so it is only
     * usable after the binder has run.
     */
    @InjectPresenter
    lateinit var presenter: SleepingCalendarPresenter
    /**
     * Sleep items of the selected day, or null when the day is in the future, has no sleeps or is
     * missing from the loaded month; onFooterButtonClick reads it to choose between an add-sleep
     * and an add-wake label.
     */
    private var sleepingDayData: List<SleepingCalendar.SleepingDate.SleepingItem>? = null
    /**
     * Holds only the loaded month's days whose monthType is "current", in server order; the chart
     * uses each index + 1 as the x value, and displayDayData searches the list by day, month and
     * year.
     */
    private var sleepingDays: MutableList<SleepingCalendar.SleepingDate> = ArrayList()
    /**
     * lateinit: initPickerList must run before onFooterButtonClick writes currValue, or that
     * access throws.
     */
    private lateinit var additionalElement: AdditionalElement

    @ProvidePresenter
    fun providePresenter(): SleepingCalendarPresenter {
        // A default Gson with no custom adapters, handed to the presenter.
        val gson = GsonBuilder().create()
        return SleepingCalendarPresenter(true, gson)
    }

    /**
     * Handles the two entry routes beyond the base behaviour: a push model carries the child id
     * and the date parts in its option, and a feed entry carries a serialized child and a
     * timestamp string in the fragment arguments.
     */
    override fun getInitialData() {
        super.getInitialData()
        if (isPushMode) {
            // A missing child id falls back to 0.
            childId = pushModel!!.option?.childId?.toLong() ?: 0L
            // The year, month and day parts are joined with hyphens exactly as received, with no
            // padding, and CalendarWidget.getCalendarFromStringDate parses the result.
            val date = "${pushModel!!.option.year}-${pushModel!!.option.month}-${pushModel!!.option.day}"
            currentCalendar.time = CalendarWidget.getCalendarFromStringDate(date).time
            calendarWidget.setDate(currentCalendar)
        } else if (isFeedMode) {
            val bundle: Bundle? = arguments
            bundle?.let {
                val child: BaseChild<*>? = it.getSerializable("child") as BaseChild<*>?
                child?.id?.let { id ->
                    childId = id
                }
                // When the timestamp is absent or yields null, nothing below runs and the calendar
                // keeps the position the base class set.
                val dateTime = DateTimeFormatter.getDateWithTZFormat(it.getString("feedRecordDateTime"))
                dateTime?.let { date ->
                    currentCalendar.time = date
                    // Registers this fragment as the widget listener, moves the widget to the
                    // record's date and selects it, and copies the time into selectedDayCalendar
                    // so later day lookups use that same day.
                    calendarWidget.setCalendarWidgetListener(this)
                    calendarWidget.setDate(currentCalendar)
                    calendarWidget.selectDate(currentCalendar.time)
                    selectedDayCalendar.time = currentCalendar.time
                }
            }
        }
    }

    override fun initPickerList() {
        // Only the label is fixed here; currValue is overwritten on each footer click.
        additionalElement = AdditionalElement("Type", "", mutableListOf())
    }

    override fun requestMonthData() {
        // Calendar.MONTH is zero-based, so 1 is added for the request; a null child sends id 0.
        presenter.getMonthData(child?.id ?: 0, currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.YEAR))
    }

    /**
     * Reads the cached month instead of calling the server; the date parameter is not used, and
     * the day comes from selectedDayCalendar.
     */
    override fun displayDayData(date: Date) {
        sleepingDayData = null
        // Future days always show the empty-state row.
        if (isFutureDateSelected) {
            onGotDayData(null) //empty list
        } else if (sleepingDays.isNotEmpty()) {
            val day = selectedDayCalendar.get(Calendar.DAY_OF_MONTH)
            val month = selectedDayCalendar.get(Calendar.MONTH)
            val year = selectedDayCalendar.get(Calendar.YEAR)
            //GUARD
            val sleepingDay = sleepingDays.firstOrNull { day == it.day && month == it.month - 1 && year == it.year } ?: return
            if (!sleepingDay.sleeps.isNullOrEmpty()) {
                sleepingDayData = sleepingDay.sleeps
                onGotDayData(sleepingDayData)
            } else {
                onGotDayData(null) //empty list
            }
        } else {
            onGotDayData(null) //empty list
        }
    }

    /**
     * If the parse result, its calendar or its dates is null, the cached lists are kept as they
     * were, but the widget, chart and list are still redrawn from them.
     */
    override fun onGotMonthData(year: Int, month: Int, data: String?) {
        gson.fromJson(data, SleepingCalendarItems::class.java)?.let { value ->
            value.calendar?.also { v ->
                v.dates?.also { dates ->
                    val calendar = TotalApp.getCalendar()
                    // sleepingDays and calendarDaysWithEvents are rebuilt from scratch, so each
                    // month load replaces the earlier events.
                    sleepingDays.clear()
                    calendarDaysWithEvents.clear()
                    dates.forEach { value1 ->
                        if (value1.monthType == "current") {
                            sleepingDays.add(value1)
                            if (!value1.sleeps.isNullOrEmpty()) {
                                // The same TotalApp calendar is mutated for every day;
                                // calendar.time returns a new Date each call, so the stored events
                                // do not share a Date instance.
                                calendar.set(Calendar.YEAR, value1.year)
                                calendar.set(Calendar.MONTH, value1.month - 1)
                                calendar.set(Calendar.DAY_OF_MONTH, value1.day)
                                // The count is the number of sleep records that day; for example,
                                // three sleeps give 3, which getCalendarEvents returns for that
                                // date.
                                val event = BaseDailyCalendarEvent(calendar.time, value1.sleeps!!.size)
                                calendarDaysWithEvents.add(event)
                            }
                        }
                    }
                }
            }
        }
        // Order matters: the widget and the chart read the rebuilt lists first, and
        // displaySelectedDayData then rebuilds the day list from the same cache.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        // The names may still be null if onGotChild has not yet filled them.
        infocellHelper.text = getString(R.string.sleeping_calendar_infocell_android, child?.firstName, child?.lastName, DateFormat(currentCalendar).monthShortYearFormat)
    }

    /**
     * Plots one point per cached day at x = index + 1. A day with decimal 1.5 at index 0 becomes
     * (1, 1.5). Days whose sleeps is null get 0. Days that have sleeps but no duration get no
     * point at all.
     */
    override fun fillChartEntriesAndSet() {
        if (sleepingDays.isNotEmpty()) {
            val entries = ArrayList<Entry>()
            val bEntries = ArrayList<BarEntry>()
            for (i in 0 until sleepingDays.size) {
                if (sleepingDays[i].sleeps != null) {
                    val value = sleepingDays[i].duration?.decimal
                    if (value != null) {
                        entries.add(Entry((i + 1).toFloat(), value))
                        bEntries.add(BarEntry((i + 1).toFloat(), value))
                        // maxValue is only raised here and never reset in this method, so it keeps
                        // the largest value seen.
                        if (maxValue < value) maxValue = value
                    }
                } else {
                    entries.add(Entry((i + 1).toFloat(), 0f))
                    bEntries.add(BarEntry((i + 1).toFloat(), 0f))
                }
            }
            LogApp.debug("sleepChild", "maxValue $maxValue")
            setData(entries, bEntries)
        } else {
            // With nothing cached, setData receives two empty lists.
            val values = ArrayList<Entry>()
            val barValues = ArrayList<BarEntry>()
            setData(values, barValues)
        }
    }

    /**
     * The line, bar and column charts all share this same sleep-duration title.
     */
    override fun getLineChartTitle(): String {
        return getString(R.string.sleeping_calendar_charts_sleepDuration)
    }

    override fun getBarChartTitle(): String {
        return getString(R.string.sleeping_calendar_charts_sleepDuration)
    }

    override fun getColumnChartTitle(): String {
        return getString(R.string.sleeping_calendar_charts_sleepDuration)
    }

    /**
     * Builds the note editor for one record, titled with the total sleep time or, when no end is
     * recorded, with the start. starttime must be non-null and contain ':', because it is split at
     * the first colon into hour and minute.
     */
    private fun showEditDialog(item: SleepingCalendar.SleepingDate.SleepingItem, itemPosition: Int) {
        val startHour = item.starttime!!.substring(0, item.starttime!!.indexOf(":"))
        val startMinute = item.starttime!!.substring(item.starttime!!.indexOf(":") + 1)
        val start = DateFormat.getTimeFormat(startHour, startMinute).toString()
        var title = ""
        if (!item.endtime.isNullOrBlank() && item.endtime!!.contains(":")) {
            val dtf = DateTimeFormat.forPattern("HH:mm")
            // Both times are parsed as HH:mm on the same day, so an end earlier than the start
            // gives a negative span.
            val startLocalTime: LocalTime = dtf.parseLocalTime(item.starttime)
            val endLocalTime = dtf.parseLocalTime(item.endtime)
            val sleepSpan = Minutes.minutesBetween(startLocalTime, endLocalTime)
            // Wrap negative spans (end after midnight) into the next day
            var durationMinutes = sleepSpan.minutes
            // For example, a start of 22:30 and an end of 06:15 give -975 minutes; adding 1440 (24
            // × 60) gives 465, shown as 7 h 45 min.
            if (durationMinutes < 0) durationMinutes += 1440
            if (durationMinutes < 0) durationMinutes += 1440
            val h = durationMinutes / 60
            val m = durationMinutes % 60
            var time = ""
            // Spans under an hour use the minutes-only format; for example, 45 minutes has h = 0.
            time = if (h > 0) {
                getString(R.string.sleeping_overview_item_hours_minutes_format_android, h, m)
            } else {
                getString(R.string.sleeping_overview_item_minutes_format_android, m)
            }
            // The check uses the raw span, so equal start and end times show n/a instead of 0
            // minutes.
            if (sleepSpan.minutes == 0) {
                time = getString(R.string.n_a)
            }
            title = getString(R.string.sleeping_add_edittext_totalTime) + " " + time
        } else {
            // Without a usable end time, which needs a colon, the title is the sleep label
            // followed by the formatted start.
            val endTime = getString(R.string.sleeping_add_title_sleep) + " " + start
            title = endTime
        }
        val card = CardInfo(title, mutableListOf(), R.drawable.ic_sleeps)
        val bottomSheetInputFragment: BottomSheetInputDialog =
            BottomSheetInputDialog.newInstance(card, item.id.toLong(), item.note, itemPosition)
        bottomSheetInputFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Edit-mode saves change only the note. Any other save creates a record on the selected day,
     * using the dialog's time formatted as HH:mm.
     */
    override fun onBottomSheetDialogSaveClicked(event: BottomSheetInputEvent) {
        if (event.isEditMode) {
            presenter.editNotes(event.editId, event.note, event.editItemPosition)
        } else {
            // The day is year-month-day with a one-based month and no zero padding.
            val day = "${selectedDayCalendar.get(Calendar.YEAR)}-${selectedDayCalendar.get(Calendar.MONTH) + 1}-${selectedDayCalendar.get(Calendar.DAY_OF_MONTH)}"
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            presenter.addSleep(child?.id ?: 0, day, format.format(event.date), event.note)
        }
    }

    /**
     * Asks for confirmation before deleting. Only the delete button calls presenter.removeRecord
     * with the record id and position. The cancel button just dismisses.
     */
    private fun onDeleteClicked(item: SleepingCalendar.SleepingDate.SleepingItem, position: Int) {
        val builder = AlertDialog.Builder(requireActivity())
        builder.setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ ->
                val date = String.format("%d-%02d-%02d", selectedDayCalendar.get(Calendar.YEAR), selectedDayCalendar.get(Calendar.MONTH) + 1, selectedDayCalendar.get(Calendar.DAY_OF_MONTH))
                presenter.removeRecord(item.id.toLong(), position)
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)
            ) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.setTitle(getString(R.string.application_alert_warning))
        dialog.setMessage(getString(R.string.application_alert_deleting))
        // Together with setCancelable(false), this means the dialog closes only through one of its
        // two buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * After an add, local receivers of "sleepingChanged" are notified and the whole month is
     * reloaded, so the counts, the chart and the day list include the new record.
     */
    override fun onRecordAdded() {
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("sleepingChanged"))
        showSuccessSave(requireActivity())
        requestMonthData()
    }

    /**
     * Applies an edited note without reloading: first to the cached month data, then to the
     * visible row. A non-negative position is tried directly and, if it holds another record,
     * every row is scanned by id. A negative position refetches the selected day instead.
     */
    override fun onNoteEdited(editId: Long, note: String, position: Int) {
        LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(Intent("sleepingChanged"))
        // The labelled break ends both loops at the first record whose id matches.
        days@ for (date in sleepingDays) {
            if (!date.sleeps.isNullOrEmpty()) {
                for (t in date.sleeps!!) {
                    if (t.id.toLong() == editId) {
                        t.note = note
                        break@days
                    }
                }
            }
        }
        if (position >= 0) {
            // position must lie within currentItems, or this index access throws.
            val item2: IFlexible<*> = flexibleAdapter.currentItems[position]
            if (item2 is SleepingViewListItem) {
                // Row ids are strings, so editId is compared as text.
                if (item2.item.id == editId.toString()) {
                    item2.item.note = note
                    flexibleAdapter.updateItem(item2)
                    return
                }
            }
            for (item in flexibleAdapter.currentItems) {
                if (item is SleepingViewListItem) {
                    if (item.item.id == editId.toString()) {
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

    private fun reloadDay() {
        // Requests one day's records with a one-based month; a null child sends id 0.
        presenter.getDayData(child?.id ?: 0, selectedDayCalendar.get(Calendar.MONTH) + 1, selectedDayCalendar.get(Calendar.YEAR), selectedDayCalendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Null or empty data shows a single empty-state row. Otherwise each record becomes a
     * SleepingViewListItem with this fragment as its listener. In both cases the header's
     * in-progress state is cleared.
     */
    override fun onGotDayData(data: List<SleepingCalendar.SleepingDate.SleepingItem>?) {
        if (data.isNullOrEmpty()) {
            val list2 = arrayListOf(
                BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records))
            )
            updateAdapter(list2)
        } else {
            val list = data.map {
                val sleepingItem = SleepingViewListItem(requireActivity(), isParentMode, it, this)
                return@map sleepingItem
            }
            updateAdapter(list)
        }
        listHeader?.setRequestInProgress(false)
    }

    /**
     * Unlike a note edit, a removal does not drop the row directly. The month is requested again
     * and the list is rebuilt from the new data.
     */
    override fun onRecordRemoved(id: Long, position: Int) {
        localBroadcastManager.sendBroadcast(Intent("sleepingChanged"))
        requestMonthData()
    }

    /**
     * Opens the add dialog for the selected day and refuses future days with a toast.
     */
    override fun onFooterButtonClick() {
        if (isFutureDateSelected) {
            showErrorToast(requireActivity(), "Future date is not allowed")
            return
        }
        // If any of the day's sleeps lacks an end time, the label offers to add a wake, otherwise
        // a new sleep; a null sleepingDayData counts as no open sleep.
        additionalElement.currValue = if (sleepingDayData?.any { it.endtime.isNullOrEmpty() } == true) {
            getString(R.string.sleeping_overviewAdd_button_addWake)
        } else {
            getString(R.string.sleeping_overviewAdd_button_addSleep)
        }
        val bottomSheetInputFragment: BottomSheetInputDialog =
            BottomSheetInputDialog.newInstance(null, selectedDayCalendar.time, additionalElement)
        bottomSheetInputFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Opens the record's bottom sheet with an empty item list and this fragment as its click
     * listener. The stored itemPosition is handed back to onItemClicked.
     */
    override fun onLACMenuClicked(item: SleepingCalendar.SleepingDate.SleepingItem, headerItem: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val mladeBottomSheetDialogItems = ArrayList<BottomSheetDialogItem>()
        val bottomSheetFragment: BottomSheetFragment<SleepingCalendar.SleepingDate.SleepingItem> =
            BottomSheetFragment.newInstance(mladeBottomSheetDialogItems, this, item, headerItem)
        bottomSheetFragment.itemPosition = itemPosition
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Behaves exactly like onLACMenuClicked.
     */
    override fun onLACButton1Clicked(item: SleepingCalendar.SleepingDate.SleepingItem, headerItem: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val mladeBottomSheetDialogItems = ArrayList<BottomSheetDialogItem>()
        val bottomSheetFragment: BottomSheetFragment<SleepingCalendar.SleepingDate.SleepingItem> =
            BottomSheetFragment.newInstance(mladeBottomSheetDialogItems, this, item, headerItem)
        bottomSheetFragment.itemPosition = itemPosition
        bottomSheetFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Menu choices are told apart by drawable id: edit opens the note editor and delete opens the
     * confirmation. Any other id, or a null item, does nothing.
     */
    override fun onItemClicked(itemId: Int, item: SleepingCalendar.SleepingDate.SleepingItem?, headerItem: CardInfo?, itemPosition: Int) {
        if (item == null) {
            return
        }
        when (itemId) {
            R.drawable.ic_edit -> showEditDialog(item, itemPosition)
            R.drawable.ic_delete -> onDeleteClicked(item, itemPosition)
        }
    }

    /**
     * Styles the line series in the theme blue. Each point is labelled with its duration, reading
     * y as decimal hours.
     */
    override fun initLineChart(set1: LineDataSet) {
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
        set1.valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            val h = value.toInt()
            val m = (value - h) * 60
            when {
                value == 0f -> ""
                h > 0 -> getString(R.string.sleeping_overview_item_hours_minutes_format_android, h, m.roundToInt())
                else -> getString(R.string.sleeping_overview_item_minutes_format_android, m.roundToInt())
            }
        }
    }

    override fun initBarChart(set1: BarDataSet) {
        set1.color = ContextCompat.getColor(requireActivity(), R.color.th_blue)
        // Values are not drawn on the bars, so the formatter below does not show while this stays
        // off.
        set1.setDrawValues(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.valueFormatter = IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            val h = value.toInt()
            // For example, 2.25 gives "2 Hours 15 minutes". This text is a fixed English template,
            // not a string resource.
            val m = Math.round((value - h) * 60)
            when {
                value == 0f -> ""
                else -> "$h Hours $m minutes"
            }
        }
    }

    override fun getDateSpoilerDrawableRes(): Int {
        return R.drawable.ic_sleeps
    }

    override fun getToolbarTitleRes(): Int {
        return R.string.sleeping_calendar_toolbar_android
    }

    override fun onSwipeBtn1Clicked(item: SleepingCalendar.SleepingDate.SleepingItem, headerItem: CardInfo?, itemPosition: Int) {
    }

    override fun onSwipeBtn2Clicked(item: SleepingCalendar.SleepingDate.SleepingItem, headerItem: CardInfo?, itemPosition: Int) {
    }

    override fun onSwipeBtnDelClicked(item: SleepingCalendar.SleepingDate.SleepingItem, headerItem: CardInfo?, itemPosition: Int) {
    }

    override fun isFloatingButtonVisible(): Boolean {
        return false
    }

    /**
     * Copies the fetched details into the existing child object, leaving its id as it was. A null
     * this.child makes every assignment a no-op. The image is replaced only by a non-empty one,
     * and the room title only when a room is present.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        child?.let {
            this.child?.firstName = it.firstName
            this.child?.lastName = it.lastName
            this.child?.birth = it.birth
            this.child?.ageInMonths = it.ageInMonths
            if (!it.image.isNullOrEmpty()) this.child?.image = it.image
            val room: BaseRoom? = it.relationships?.room
            room?.let { r ->
                this.child?.roomTitle = r.title
            }
        }
    }

    /**
     * Supplies the event count for each day the widget draws; days without an event get 0.
     */
    override fun getCalendarEvents(calendarWidget: CalendarWidget, currentDate: Date): CalendarEventsCount {
        var count = 0
        for (event in calendarDaysWithEvents) {
            // The first event on the same year, month and day wins.
            if (DateUtils.isSameYMD(event.date, currentDate)) {
                count = event.count
                break
            }
        }
        return CalendarEventsCount(count)
    }
}
