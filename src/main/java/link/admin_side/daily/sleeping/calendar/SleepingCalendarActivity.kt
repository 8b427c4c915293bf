/*
 * Shows one child's sleep records as a month calendar, a list for the selected day, and line and
 * bar charts of sleep duration, with a Moxy presenter doing the requests. onCreate sets `child`,
 * and sometimes the date, from a push, a feed entry or a plain intent. Each onResume asks for the
 * month. onGotMonthData then refills `sleepingDays` and `calendarDaysWithEvents` and redraws the
 * calendar widget, the charts and the selected day. Add, edit and delete go through bottom sheets
 * and a dialog to the presenter. Its callbacks broadcast "sleepingChanged" and reload the month,
 * except a note edit, which is patched in place.
 */
package link.admin_side.daily.sleeping.calendar

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IValueFormatter
import com.google.gson.GsonBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.BaseDailyCalendarOverviewActivity
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sleeping.calendar.model.SleepingViewListItem
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingCalendar.SleepingDate
import link.admin_side.daily.sleeping.data.SleepingCalendar.SleepingDate.SleepingItem
import link.admin_side.daily.sleeping.data.SleepingCalendarItems
import link.admin_side.daily.sleeping.data.SleepingModels.SleepingChild
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.push.PushModel
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.AlertType
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.DateUtils
import link.general.utils.showSuccessSave

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Acts as the view for the presenter and as the listener for swipe buttons, the card menu and the
 * bottom-sheet items. Every listener callback receives the SleepingItem it refers to.
 */
class SleepingCalendarActivity : BaseDailyCalendarOverviewActivity(), SleepingCalendarContract, SwipeCardButtonsListener<SleepingCalendar.SleepingDate.SleepingItem>, DialogItemClickListener<SleepingCalendar.SleepingDate.SleepingItem> {
    @InjectPresenter
    lateinit var presenter: SleepingCalendarPresenter

    /**
     * Moxy calls this through the presenter binder. A missing "parent" extra counts as false.
     */
    @ProvidePresenter
    fun providePresenter(): SleepingCalendarPresenter {
        val isParentApp = intent.getBooleanExtra("parent", false)
        val gson = GsonBuilder().create()
        return SleepingCalendarPresenter(isParentApp, gson)
    }

    /**
     * Holds only the days marked "current" from the last month load, in the order the server sent
     * them. Chart x positions come from the index in this list.
     */
    private var sleepingDays: MutableList<SleepingDate> = ArrayList()
    /**
     * This is the sleep list of the selected day. It is set to null when the selected day has
     * no sleeps, so it never holds an earlier day's list.
     */
    private var sleepingDayData: List<SleepingItem>? = null // for selected calendar day
    /**
     * Each onCreate branch sets this before initUI. In push mode it starts as a stub holding only
     * an id, and onGotChild fills in the rest later.
     */
    private lateinit var child: SleepingChild

    override fun isFloatingButtonVisible(): Boolean =
        TotalApp.isAdmin()
    /**
     * Created in initPickerList. Each footer click overwrites its currValue with the sleep or wake
     * label.
     */
    private lateinit var additionalElement: AdditionalElement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity. Returning here avoids reading
        // intent extras and `child` in that case.
        if (isFinishing) {
            return
        }
        if (isPushMode) {
            val pushModel: PushModel? = pushModel
            if (pushModel != null) {
                LogApp.debug("PushBaby", "pushModel.getMessageId() " + pushModel.messageId)
                // A push without a child id gives id 0. The getChild reply arrives in onGotChild
                // and fills in the stub.
                val id: Long? = pushModel.option?.childId?.toLong()
                val childDummy = SleepingChild()
                childDummy.id = id ?: 0L
                child = childDummy
                basePresenter.getChild(childDummy.id)
                // Builds a year-month-day string from the push fields, which CalendarWidget parses
                // to position the widget on that month.
                val date: String = pushModel.option.year + "-" + pushModel.option.month + "-" +
                    pushModel.option.day
                currentCalendar.time = CalendarWidget.getCalendarFromStringDate(date).time
                calendarWidget.setDate(currentCalendar)
            }
        } else if (isFeedMode){
            // If the feed timestamp does not parse, the calendar keeps its default date. On
            // success, selectedDayCalendar is set to the same time so that day lookups use the
            // feed record's day.
            child = intent.getSerializableExtra("child") as SleepingChild
            val dateSt = intent.extras?.getString("feedRecordDateTime")
            val date = DateTimeFormatter.getDateWithTZFormat(dateSt)
            if (date != null) {
                currentCalendar.time = date
                calendarWidget.setCalendarWidgetListener(this)
                calendarWidget.setDate(currentCalendar)
                calendarWidget.selectDate(currentCalendar.time)
                selectedDayCalendar.time = currentCalendar.time
            }
        } else {
            child = intent.getSerializableExtra("child") as SleepingChild
        }
        initUI()
        initPickerList()
    }

    private fun initPickerList() {
        additionalElement = AdditionalElement("Type", "", ArrayList())
    }

    override fun getToolbarTitle(): String =
        getString(R.string.sleeping_calendar_toolbar_android)
    /**
     * The age is worked out once from the birth date and cached on `child`. An age that is still
     * null shows "n/a". The room row is added only when roomTitle is not null.
     */
    override fun getCardInfo(): CardInfo
        {
            val details = ArrayList<TitleValuePair>()
            if (child.ageInMonths == null && !child.birth.isNullOrEmpty()) {
                child.ageInMonths = DateUtils.getAge(child.birth)
            }
            val dobTitle: String = DateFormat(child.birth).currentDateFormat
            details.add(TitleValuePair(R.string.dob, dobTitle))
            val ageInMonths: Int? = child.ageInMonths
            if (ageInMonths == null)
                details.add(TitleValuePair(R.string.age, resources.getString(R.string.n_a)))
            else
                details.add(TitleValuePair(R.string.age, resources.getQuantityString(R.plurals.months_type, ageInMonths, child.ageInMonths)))

            child.roomTitle?.let { roomTitle ->
                details.add(TitleValuePair(R.string.room, roomTitle))
            }

            return CardInfo(child, details)
        }
    override fun getChildSelectorTitle(): String =
        child.fullName?:""
    override fun getChildSelectorSubtitle(): String =
        child.getAgeFormatted(this)?:""
    override fun getChildSelectorAvatar(): String =
        child.image?:""
    override fun getChildId(): Long =
        child.id ?: 0

    override fun onResume() {
        super.onResume()
        // Reloads on every return to the foreground, so changes made elsewhere appear without a
        // manual refresh.
        requestMonthData()
    }

    override fun requestMonthData() {
        // Calendar.MONTH counts from 0, so adding 1 sends 1 to 12, for example 0 for January
        // becomes 1.
        presenter.getMonthData(child.id, currentCalendar[Calendar.MONTH] + 1, currentCalendar[Calendar.YEAR])
    }

    /**
     * Works only from the cached month data and selectedDayCalendar, without a network call. A
     * future day or an empty cache shows the empty placeholder.
     */
    override fun displayDayData(date: Date) {
        if (isFutureDateSelected) {
            onGotDayData(null)
            return
        }
        if (sleepingDays.size > 0) {
            val selectedDay = selectedDayCalendar[Calendar.DAY_OF_MONTH]
            val selectedMonth = selectedDayCalendar[Calendar.MONTH]
            val selectedYear = selectedDayCalendar[Calendar.YEAR]
            var matched = false
            for (sleepingDate in sleepingDays) {
                // Server months count from 1, so March is stored as 3 and matched against
                // Calendar.MONTH 2.
                if (selectedDay == sleepingDate.day && selectedMonth == sleepingDate.month - 1 && selectedYear == sleepingDate.year) {
                    matched = true
                    val sleeps = sleepingDate.sleeps
                    // If no day in the list matches, the day is shown as empty after the loop.
                    if (sleeps.isNullOrEmpty()) {
                        // Clearing this keeps onFooterButtonClick from seeing the sleeps of a
                        // previously selected day.
                        sleepingDayData = null
                        onGotDayData(null)
                    } else {
                        sleepingDayData = sleepingDate.sleeps
                        onGotDayData(sleepingDayData)
                    }
                    break
                }
            }
            if (!matched) {
                sleepingDayData = null
                onGotDayData(null)
            }
        } else {
            onGotDayData(null)
        }
    }

    override fun onGotMonthData(year: Int, month: Int, result: String?) {
        // A null or empty result gives null here. In that case the old lists are kept as they are,
        // but the widget, the charts and the day list are still refreshed.
        val sleepingCalendarItems = gson.fromJson(result, SleepingCalendarItems::class.java)
        val dates = sleepingCalendarItems?.calendar?.dates
        if (dates != null) {
            // The same Calendar object is reused for every day. Each call to `time` takes a
            // separate Date snapshot, so the stored events do not share state.
            val now = TotalApp.getCalendar()
            // Old days are cleared before the refill. calendarDaysWithEvents is cleared too,
            // so entries do not build up across reloads.
            sleepingDays.clear()
            calendarDaysWithEvents.clear()
            for (sleepingDate in dates) {
                // Days from the neighbouring months that appear in the grid are skipped, so the
                // lists hold only the loaded month.
                if (sleepingDate.monthType != "current") {
                    continue
                }
                sleepingDays.add(sleepingDate)
                val sleeps = sleepingDate.sleeps
                if (sleeps != null && !sleeps.isEmpty()) {
                    now[Calendar.YEAR] = sleepingDate.year
                    now[Calendar.MONTH] = sleepingDate.month - 1
                    now[Calendar.DAY_OF_MONTH] = sleepingDate.day
                    // The badge count for a day is the number of sleeps recorded on it.
                    calendarDaysWithEvents.add(BaseDailyCalendarEvent(now.time, sleeps.size))
                }
            }
        }
        // The order matters. Charts and the day list both read the freshly filled sleepingDays, so
        // they must run after the loop.
        calendarWidget.updateMonthDayViews()
        setChartData()
        displaySelectedDayData()
        infocellHelper.setText(getString(R.string.sleeping_calendar_infocell_android, child.firstName, child.lastName, DateFormat(currentCalendar).getMonthShortYearFormat()))
    }

    /**
     * The x value is the list index plus 1, not the day of the month. A day with null sleeps plots
     * 0. A day with sleeps but a null duration adds no point. For example, with three days where
     * only the second has null sleeps, the entries are (1,d1), (2,0), (3,d3). maxValue only ever
     * grows.
     */
    override fun fillChartEntriesAndSet() {
        if (sleepingDays.size > 0) {
            val lineData = ArrayList<Entry>()
            val columnData = ArrayList<BarEntry>()
            for (i in sleepingDays.indices) {
                if (sleepingDays[i].sleeps != null) {
                    val duration = sleepingDays[i].duration
                    if (duration != null) {
                        val decimal = duration.decimal
                        val value = (i + 1).toFloat()
                        lineData.add(Entry(value, decimal))
                        columnData.add(BarEntry(value, decimal))
                        if (maxValue < decimal) {
                            maxValue = decimal
                        }
                    }
                } else {
                    lineData.add(Entry((i + 1).toFloat(), 0f))
                    columnData.add(BarEntry((i + 1).toFloat(), 0f))
                }
            }
            LogApp.debug("sleepChild", "maxValue $maxValue")
            setData(lineData, columnData)
        } else {
            val lineData = ArrayList<Entry>()
            val columnData = ArrayList<BarEntry>()
            setData(lineData, columnData)
        }
    }

    override fun getLineChartTitle(): String =
        getString(R.string.sleeping_calendar_charts_sleepDuration)
    override fun getBarChartTitle(): String =
        getString(R.string.sleeping_calendar_charts_sleepDuration)
    override fun getColumnChartTitle(): String =
        getString(R.string.sleeping_calendar_charts_sleepDuration)

    private fun showEditDialog(item: SleepingItem, itemPosition: Int, title: CharSequence) {
        // starttime must contain ':'. Without it, indexOf returns -1 and substring(0, -1) throws.
        val hours = item.starttime.substring(0, item.starttime.indexOf(":"))
        val minutes = item.starttime.substring(item.starttime.indexOf(":") + 1)
        DateFormat.getTimeFormat(hours, minutes)
        val cardInfo = CardInfo(title, ArrayList<TitleValuePair>(), R.drawable.ic_sleeps)
        // Opens the input sheet in edit mode, carrying the item id, its note and its list position
        // back through onBottomSheetDialogSaveClicked.
        BottomSheetInputDialog.newInstance(cardInfo, item.id.toLong(), item.note, itemPosition).show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * In edit mode only the note is sent. Otherwise a new sleep starts on the selected day at the
     * picked time.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            val editId: Long = inputDialogEvent.editId
            val note: String = inputDialogEvent.note
            presenter.editNotes(editId, note, inputDialogEvent.editItemPosition)
        } else {
            // Month and day are not zero-padded, so the 7th of month 3 gives a date ending in
            // "-3-7".
            val startDate = "${selectedDayCalendar[Calendar.YEAR]}-${selectedDayCalendar[Calendar.MONTH] + 1}-${selectedDayCalendar[Calendar.DAY_OF_MONTH]}"
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            val idChild: Long = child.id
            val startTime: String = format.format(inputDialogEvent.date)
            val note: String = inputDialogEvent.note
            presenter.addSleep(idChild, startDate, startTime, note)
        }
    }

    /**
     * Asks for confirmation before deleting. The dialog cannot be dismissed by back or by an
     * outside touch, so only the two buttons close it.
     */
    private fun onDeleteClicked(item: SleepingItem, position: Int) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, which ->
                    val selectedDate = java.lang.String.format("%d-%02d-%02d", selectedDayCalendar[Calendar.YEAR], selectedDayCalendar[Calendar.MONTH] + 1, selectedDayCalendar[Calendar.DAY_OF_MONTH])
                    // The presenter reports back through onRecordRemoved, which reloads the month.
                    presenter.removeRecord(item.id.toLong(), position)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, which -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun onRecordAdded() {
        val bm = LocalBroadcastManager.getInstance(this)
        // Other screens registered for "sleepingChanged" on the local broadcast manager can
        // refresh their own sleep data.
        bm.sendBroadcast(Intent("sleepingChanged"))
        showSuccessSave(this)
        requestMonthData()
    }

    override fun onNoteEdited(id: Long, note: String, position: Int) {
        val bm = LocalBroadcastManager.getInstance(this)
        bm.sendBroadcast(Intent("sleepingChanged"))
        // Patches the note in the cached month data instead of reloading. The search stops at the
        // first item with a matching id.
        loop@ for (sleepingDate in sleepingDays) {
            if(sleepingDate.sleeps == null || sleepingDate.sleeps?.isEmpty()!!){
                continue
            }
            for (sleepingItem in sleepingDate.sleeps!!) {
                if (sleepingItem.id.toLong() == id) {
                    sleepingItem.note = note
                    break@loop
                }
            }
        }
        // The list items built by displayDayData wrap these same SleepingItem objects, so
        // updateItem redraws the changed note. If the item is not on screen, nothing is redrawn.
        val viewItem = flexibleAdapter.currentItems.firstOrNull {listItem ->
            if (listItem is SleepingViewListItem) {
                id == listItem.item.id.toLong()
            } else {
                false
            }
        }
        viewItem?.let {
            flexibleAdapter.updateItem(it)
        }
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // After a network error the retry reloads only the selected day, not the whole month.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            reloadDay()
        }
    }

    private fun reloadDay() {
        presenter.getDayData(child.id,
                selectedDayCalendar[Calendar.MONTH] + 1,
                selectedDayCalendar[Calendar.YEAR],
                selectedDayCalendar[Calendar.DAY_OF_MONTH])
    }

    /**
     * Null or empty data shows a single placeholder row. In both cases the progress state is
     * cleared.
     */
    override fun onGotDayData(data: List<SleepingItem>?) {
        if (data != null && data.isNotEmpty()) {
            val items = data.map { sleepingItem ->
                SleepingViewListItem(this, isParentMode, sleepingItem, this@SleepingCalendarActivity)
            }
            updateAdapter(items)
        } else {
            updateAdapter(arrayListOf(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records))))
        }
        setRequestInProgress(false)
    }

    override fun onRecordRemoved(id: Long, position: Int) {
        val bm = LocalBroadcastManager.getInstance(this)
        bm.sendBroadcast(Intent("sleepingChanged"))
        // The whole month is reloaded instead of removing the row locally, so badges and charts
        // stay in step.
        requestMonthData()
    }

    override fun onFooterButtonClick() {
        if (isFutureDateSelected)
            Toast.makeText(this, "Future date is not allowed", Toast.LENGTH_SHORT).show()
        else {
            // an unfinished sleep on the selected day switches the button to "wake"
            val hasStop = sleepingDayData?.any { sleepingItem ->
                sleepingItem.endtime.isNullOrEmpty()
            } ?: false
            val stopText: Int = if (hasStop) {
                R.string.sleeping_overviewAdd_button_addWake
            } else {
                R.string.sleeping_overviewAdd_button_addSleep
            }
            additionalElement.currValue = getString(stopText)
            val dateTime: Date = selectedDayCalendar.time
            // Opens the input sheet in add mode at the selected day. The save comes back through
            // onBottomSheetDialogSaveClicked.
            BottomSheetInputDialog.newInstance(null, dateTime, additionalElement).show(supportFragmentManager, "BottomDialogFragment")
        }
    }

    override fun onLACMenuClicked(item: SleepingItem, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val bottomSheetDialogItems = ArrayList<BottomSheetDialogItem>()
        // Edit and delete are offered only to admins, so a non-admin gets a sheet with no items.
        if (TotalApp.isAdmin()) {
            bottomSheetDialogItems.add(BottomSheetDialogItem.edit)
        }
        if (TotalApp.isAdmin()) {
            bottomSheetDialogItems.add(BottomSheetDialogItem.delete)
        }
        val bottomSheetFragment = BottomSheetFragment.newInstance(bottomSheetDialogItems, this, item, cardInfo)
        bottomSheetFragment.itemPosition = itemPosition
        bottomSheetFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onLACButton1Clicked(item: SleepingItem, cardInfo: CardInfo?, itemPosition: Int) {
        if (TotalApp.isAdmin()) {
            // cardInfo must not be null here, or `!!` throws.
            showEditDialog(item, itemPosition, cardInfo!!.title)
        }
    }

    /**
     * `id` is the drawable resource of the chosen sheet item. Ids other than edit and delete are
     * ignored.
     */
    override fun onItemClicked(id: Int, item: SleepingItem?, cardInfo: CardInfo?, itemPosition: Int) {
        if (item == null) {
            return
        }
        when (id) {
            R.drawable.ic_edit -> {
                showEditDialog(item, itemPosition, cardInfo!!.title)
            }
            R.drawable.ic_delete -> {
                onDeleteClicked(item, itemPosition)
            }
        }
    }

    override fun initLineChart(set1: LineDataSet) {
        set1.disableDashedLine()
        set1.disableDashedHighlightLine()
        set1.color = ContextCompat.getColor(this, R.color.th_blue)
        set1.setCircleColor(ContextCompat.getColor(this, R.color.th_blue))
        set1.lineWidth = 1f
        set1.circleRadius = 3f
        set1.setDrawCircleHole(false)
        set1.valueTextSize = 8f
        set1.setDrawFilled(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        // Turns decimal hours into a label. For example, 1.75 gives hours 1 and minutes 45, and
        // 0.5 gives the minutes-only form with 30. A value of 0, as on empty days, gets no label.
        set1.setValueFormatter(IValueFormatter { value, _, _, _ ->
            val hours = value.toInt()
            val minutes = ((value - hours) * 60).roundToInt()
            if (value == 0f) {
                ""
            } else if (hours > 0) {
                getString(R.string.sleeping_overview_item_hours_minutes_format_android, hours, minutes)
            } else {
                getString(R.string.sleeping_overview_item_minutes_format_android, minutes)
            }
        })
    }

    override fun initBarChart(set1: BarDataSet) {
        set1.color = ContextCompat.getColor(this, R.color.th_blue)
        // Bar values are not drawn, so this formatter's text does not appear on the bars.
        set1.setDrawValues(false)
        set1.formLineWidth = 1f
        set1.formSize = 15f
        set1.setValueFormatter(IValueFormatter { value, entry, dataSetIndex, viewPortHandler ->
            val hours = value.toInt()
            val minutes = Math.round((value - hours) * 60)

            if (value == 0f) {
                ""
            } else {
                "${hours} Hours ${minutes} minutes"
            }
        })
    }

    /**
     * Copies fields into the existing child so that the id and cached values set earlier stay. An
     * empty image does not replace the current one, and the room title changes only when a room is
     * present.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        if (child == null) return

        this.child.firstName = child.firstName
        this.child.lastName = child.lastName
        this.child.birth = child.birth
        this.child.ageInMonths = child.ageInMonths
        if (!child.image.isNullOrEmpty()) {
            this.child.image = child.image
        }
        child.relationships?.room?.let { room ->
            this.child.roomTitle = room.title
        }

        // Redraws the card with the updated name, birth date, age and room.
        updateLeftAvatarCard()
    }

    override fun getCalendarEvents(calendarWidget: CalendarWidget, date: Date):CalendarEventsCount {
        // Returns the count of the first event on the same Y-M-D. Each month load replaces the
        // earlier events.
        for (event in calendarDaysWithEvents) {
            if (DateUtils.isSameYMD(event.date, date)) {
                return CalendarEventsCount(event.count)
            }
        }
        return CalendarEventsCount(0)
    }

    override fun onSwipeBtnDelClicked(item: SleepingItem, cardInfo: CardInfo?, itemPosition: Int) {
        onDeleteClicked(item, itemPosition)
    }

    /**
     * The first swipe button does nothing on this screen.
     */
    override fun onSwipeBtn1Clicked(item: SleepingItem, cardInfo: CardInfo?, itemPosition: Int) {
        // no action
    }

    override fun onSwipeBtn2Clicked(item: SleepingItem, cardInfo: CardInfo?, itemPosition: Int) {
        showEditDialog(item, itemPosition, cardInfo!!.title)
    }

    override fun getDateSpoilerDrawableRes(): Int =
        R.drawable.ic_sleeps
}
