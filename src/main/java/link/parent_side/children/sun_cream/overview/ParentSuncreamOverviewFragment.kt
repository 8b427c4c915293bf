/*
 * Shows a parent one child's sun cream applications on a month calendar. The presenter fetches a
 * month; onGotMonthData rebuilds one counter per day of that month, tallies applications into it
 * and refreshes the widget, charts and the selected day's card list. Adding a record and editing a
 * note both go through a bottom sheet input dialog, whose save callback calls the presenter. After
 * an add or a delete the fragment broadcasts "suncreamChanged" and requests the whole month again,
 * while a note edit patches the cached SuncreamChild and the shown card in place. Push and feed
 * launches set the child and date before data is requested.
 */
package link.parent_side.children.sun_cream.overview

import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar
import java.util.Date

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarContract
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarPresenter
import link.admin_side.daily.sun_cream.calendar.models.SuncreamViewListItem
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.admin_side.daily.sun_cream.data.SuncreamDate
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter
import link.general.utils.showErrorToast
import link.parent_side.children.base.ParentBaseDailyCalendarOverviewFragment

import moxy.presenter.InjectPresenter

class ParentSuncreamOverviewFragment : ParentBaseDailyCalendarOverviewFragment(),
                                       SuncreamCalendarContract,
                                       SwipeCardButtonsListener<SuncreamApplication>,
                                       DialogItemClickListener<SuncreamApplication> {

    @InjectPresenter
    internal lateinit var presenter : SuncreamCalendarPresenter

    override fun getToolbarTitleRes() : Int {
        return R.string.suncream_calendar_toolbar_android
    }

    override fun getDateSpoilerDrawableRes() : Int {
        return R.drawable.ic_suncream
    }

    override fun isFloatingButtonVisible() : Boolean {
        return true
    }

    override fun getInitialData() {
        super.getInitialData()
        if (isPushMode) {
            // A missing option or child id gives 0, but pushModel itself must be non-null because
            // of the !! operator.
            childId = pushModel!!.option?.childId?.toLong() ?: 0
            currentCalendar.time = CalendarWidget.getCalendarFromStringDate(pushModel!!.option.date).time
            calendarWidget.setDate(currentCalendar)
        }
        else if (isFeedMode) {
            arguments?.let {
                // When the formatter returns null, currentCalendar keeps its earlier time; the
                // child from the arguments only sets childId when it is present.
                DateTimeFormatter.getDateWithTZFormat(it.getString("feedRecordDateTime"))?.let { date -> currentCalendar.time = date }

                val child = it.getSerializable("child") as BaseChild<*>?
                child?.let{ childId = child.id }

                calendarWidget.setDate(currentCalendar)
            }
        }
    }

    override fun requestMonthData() {
        // Calendar.MONTH is zero-based, so adding 1 sends 1 to 12; March is stored as 2 and
        // requested as 3. When there is no child, id 0 is sent.
        presenter.getMonthData(child?.id ?: 0,
                               currentCalendar[Calendar.MONTH] + 1,
                               currentCalendar[Calendar.YEAR])
    }

    override fun displayDayData(date : Date) {

        // A future day lists only the empty placeholder, without scanning any records.
        if (isFutureDateSelected) {
            updateAdapter(arrayOf<BaseEmptyItem?>(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records))).filterNotNull())
            return
        }

        // Days are 1-based, while calendarDaysWithEvents starts at the 1st of the month, so day 5
        // is read at index 4.
        val day = selectedDayCalendar[Calendar.DAY_OF_MONTH]
        val recordsForDay = mutableListOf<SuncreamApplication>()
        val items = mutableListOf<IFlexible<*>>()

        // child must be a SuncreamChild here. The per-day count, tallied in onGotMonthData, lets
        // days with no records skip the scan.
        if (!(child as SuncreamChild).applications.isNullOrEmpty() && (calendarDaysWithEvents[day - 1] as BaseDailyCalendarEvent).count > 0) {
            (child as SuncreamChild).applications!!.forEach { event ->
                val eventCalendar = CalendarWidget.getCalendarFromStringDate(event.datetime)
                // Only the day of the month is compared, not the month or year.
                if (eventCalendar[Calendar.DAY_OF_MONTH] == day) recordsForDay.add(event)
            }

            for (i in 0 until recordsForDay.size) {
                val model = recordsForDay[i]
                val item = SuncreamViewListItem(requireActivity(),
                                                    isParentMode,
                                                    DateTimeFormatter.getHhMm(model.datetime),
                                                    model,
                                                    this)
                // Record 42 gets the id "SuncreamAddListItem_42", so each card's adapter id
                // follows its record id.
                item.id = "SuncreamAddListItem_${model.id}"
                items.add(item)
            }
        }

        // When the day has no matching records, a single placeholder keeps the list from being
        // blank.
        if (items.isEmpty()) items.add(BaseEmptyItem("BaseEmptyItem", getString(R.string.daily_no_records)))
        updateAdapter(items)
    }

    override fun onGotMonthData(child : SuncreamChild?) {
        // A null child keeps the previous child. The day counters are still rebuilt, but with no
        // tally, so every day reads zero.
        if (child != null) this.child = child

        calendarItems.clear()
        calendarDaysWithEvents.clear()
        val calendar = TotalApp.getCalendar()
        calendar.time = currentCalendar.time
        val currentMonth = calendar[Calendar.MONTH]
        // The loop starts at midnight on the 1st and stops once the month rolls over, so a 30-day
        // month yields entries at indices 0 to 29.
        calendar[Calendar.DAY_OF_MONTH] = 1
        resetTime(calendar)
        while (currentMonth == calendar[Calendar.MONTH]) {
            calendarDaysWithEvents.add(SuncreamDate(calendar.time))
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // Count the records falling on each day of the current month
        if (child?.applications != null) {
            for (suncreamDate in child.applications!!) {
                val eventCal = CalendarWidget.getCalendarFromStringDate(suncreamDate.datetime)
                // Both the day entry and the application time are reset, so an application at
                // 14:30 lands on the same midnight value. indexOf then gives -1 for dates outside
                // this month, and those are skipped.
                resetTime(eventCal)
                val i = calendarDaysWithEvents.indexOf(SuncreamDate(eventCal.time))
                if (i >= 0) (calendarDaysWithEvents[i] as BaseDailyCalendarEvent).count += 1
            }
            // The widget and the charts are refreshed only when the fetched child has an
            // applications list.
            calendarWidget.updateMonthDayViews()

            setChartData()
        }

        displaySelectedDayData()
        hideProgress()

        // The info cell shows the child's name and the month in short month-year form.
        infocellHelper.text = getString(R.string.suncream_calendar_infocell_android, child?.firstName, child?.lastName, DateFormat(currentCalendar).monthShortYearFormat)
    }

    override fun getColumnChartTitle() : String {
        return getString(R.string.suncream_calendar_charts_label)
    }

    override fun getBarChartTitle() : String {
        return getString(R.string.suncream_calendar_charts_label)
    }

    override fun getLineChartTitle() : String {
        return getString(R.string.suncream_calendar_charts_label)
    }

    override fun onRecordDeleted(recordId : Long, position : Int) {
        // The broadcast lets other listeners react. Refetching the month recounts the days and
        // rebuilds the list, so no local removal is needed.
        localBroadcastManager.sendBroadcast(Intent("suncreamChanged"))
        requestMonthData()
    }

    override fun onRecordAdded(data : SuncreamAddResponseData?) {
        localBroadcastManager.sendBroadcast(Intent("suncreamChanged"))
        requestMonthData()
    }

    /**
     * The note is first changed on the cached application, so a later rebuild of the day list
     * shows it.
     */
    override fun onNoteEdited(id : Long, note : String?, position : Int) {
        if (!(child as SuncreamChild).applications.isNullOrEmpty()) {
            (child as SuncreamChild).applications!!.find { it.id == id }?.note = note
            // A known position is tried first. If the card there is missing or belongs to another
            // record, the list is searched by id instead. A negative position rebuilds the whole
            // day list.
            if (position >= 0) {
                // getOrNull returns null for an out-of-range position instead of throwing.
                var item = flexibleAdapter.currentItems.getOrNull(position)
                if (item is SuncreamViewListItem && item.item.id == id) {
                    item.item.note = note
                    flexibleAdapter.updateItem(item)
                    return
                }
                else {
                    item = flexibleAdapter.currentItems.find { it is SuncreamViewListItem && it.item.id == id }
                    if (item != null) {
                        (item as SuncreamViewListItem).item.note = note
                        flexibleAdapter.updateItem(item)
                    }
                }
            }
            else {
                val date = selectedDayCalendar.time
                displayDayData(date)
            }
        }
    }

    override fun onFooterButtonClick() {
        // Records cannot be added for future days; the toast text is a fixed string.
        if (isFutureDateSelected) {
            showErrorToast(requireActivity(), "Future date is not allowed")
            return
        }
        // No card info and the selected day open the dialog for adding. Its save comes back
        // through onBottomSheetDialogSaveClicked.
        val inputDialog = BottomSheetInputDialog.newInstance(null, selectedDayCalendar.time)
        inputDialog.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onBottomSheetDialogSaveClicked(inputDialogEvent : BottomSheetInputEvent) {

        // In edit mode the id and position come from those passed in showEditDialog, and
        // onNoteEdited receives them back. An add sends child id 0 when there is no child.
        if (inputDialogEvent.isEditMode) presenter.editNote(inputDialogEvent.editId,
                                                            inputDialogEvent.note,
                                                            inputDialogEvent.editItemPosition)
        else presenter.addRecord(child?.id ?: 0, inputDialogEvent.date, inputDialogEvent.note)
    }

    override fun onLACMenuClicked(item : SuncreamApplication, cardInfo : CardInfo?, itemPosition : Int) {

        val items = arrayListOf<BottomSheetDialogItem>()
        // The edit option is offered only for records created by the current user; for others the
        // sheet opens with no actions.
        if (TotalApp.isSameUserId(item.userId)) items.add(BottomSheetDialogItem.edit)
        val dialog = BottomSheetFragment.newInstance(items, this, item, cardInfo)
        dialog.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn2Clicked(item : SuncreamApplication, cardInfo : CardInfo?, itemPosition : Int) {
        showEditDialog(item, itemPosition)
    }

    override fun onSwipeBtnDelClicked(item : SuncreamApplication, cardInfo : CardInfo?, itemPosition : Int) {
    }

    override fun onSwipeBtn1Clicked(item : SuncreamApplication, cardInfo : CardInfo?, itemPosition : Int) {
    }

    override fun onLACButton1Clicked(item : SuncreamApplication, cardInfo : CardInfo?, itemPosition : Int) {
        // The user's own records open the note editor directly; other users' records get an action
        // sheet with no items.
        if (TotalApp.isSameUserId(item.userId)) {
            showEditDialog(item, itemPosition)
        }
        else {
            val items = arrayListOf<BottomSheetDialogItem>()
            val dialog = BottomSheetFragment.newInstance(items, this, item, cardInfo)
            dialog.show(childFragmentManager, "BottomDialogFragment")
        }
    }

    override fun onItemClicked(id : Int, item : SuncreamApplication?, cardInfo : CardInfo?, position : Int) {
        // id is the drawable resource of the bottom sheet option that was tapped; any other id is
        // ignored.
        when (id) {
            R.drawable.ic_delete -> {
                item?.let { onDeleteClicked(it, position) }
            }
            R.drawable.ic_edit   -> {
                item?.let { showEditDialog(it, position) }
            }
        }
    }

    /**
     * A delete is confirmed first. The dialog cannot be cancelled by touching outside it or with
     * back, and only the positive button asks the presenter to delete, which leads to
     * onRecordDeleted.
     */
    fun onDeleteClicked(item : SuncreamApplication, position : Int) {
        val builder = AlertDialog.Builder(requireActivity())
            .setCancelable(false)
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                dialog.dismiss()
                presenter.deleteRecord(item.id, position)
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    private fun showEditDialog(item : SuncreamApplication, itemPosition : Int) {
        // The dialog title uses the record's HH:mm time, or the "n/a" string when no time can be
        // formatted.
        val eventTime = DateTimeFormatter.getHhMm(item.datetime)
        val date = getString(R.string.suncream_calendar_list_item_title,
                             if (TextUtils.isEmpty(eventTime)) getString(R.string.n_a) else eventTime)
        val info = CardInfo(date, arrayListOf(), R.drawable.ic_suncream)

        // Passing the record id, its current note and the list position opens the dialog in edit
        // mode.
        val inputDialog = BottomSheetInputDialog.newInstance(info, item.id, item.note, itemPosition)
        inputDialog.show(childFragmentManager, "BottomDialogFragment")
    }

    /**
     * Copies the profile fields onto the child already held, so its applications stay intact. A
     * null incoming child, or no current child, changes nothing. The image is replaced only by a
     * non-empty value, and the room title only when a room is present.
     */
    override fun onGotChild(child : BaseChild<BaseRoomResponse<BaseRoom>>?) {
        if (child != null) {
            this.child?.firstName = child.firstName
            this.child?.lastName = child.lastName
            this.child?.birth = child.birth
            this.child?.ageInMonths = child.ageInMonths
            if (!child.image.isNullOrEmpty()) this.child?.image = child.image
            child.relationships?.room?.let { room -> this.child?.roomTitle = room.title }
        }
    }
}
