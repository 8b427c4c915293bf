/*
 * Shows one child's sun cream applications on a month calendar: each day gets a count of records,
 * and the selected day lists its records as cards or an empty placeholder. The child comes from a
 * push notification as a stub that onGotChild fills in later, or from the intent extra "child" in
 * feed and normal modes. onResume asks the presenter for the month, and onGotMonthData rebuilds
 * the per-day SuncreamDate list before the day list is drawn. Adding, editing and deleting go
 * through bottom sheets, or a confirm dialog for deleting, to the presenter. After an add or
 * delete the month is reloaded; a note edit patches the cached records and the adapter in place.
 */
package link.admin_side.daily.sun_cream.calendar

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Date

import link.admin_side.daily.BaseDailyCalendarEvent
import link.admin_side.daily.BaseDailyCalendarOverviewActivity
import link.admin_side.daily.common.BottomSheetInputEvent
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
import link.general.models.TitleValuePair
import link.general.push.PushModel
import link.general.robotocalendar.CalendarWidget
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

class SuncreamCalendarActivity : BaseDailyCalendarOverviewActivity(),
    SuncreamCalendarContract,
    SwipeCardButtonsListener<SuncreamApplication>,
    DialogItemClickListener<SuncreamApplication> {
    @InjectPresenter
    internal lateinit var presenter: SuncreamCalendarPresenter
    /**
     * Set in onCreate before initUI and replaced by each non-null month response; if onCreate
     * returns early because the activity is finishing, it stays unset and reading it throws.
     */
    lateinit var child: SuncreamChild
    override fun getToolbarTitle(): String =
        getString(R.string.suncream_calendar_toolbar_android)

    /**
     * Builds the child card rows: date of birth, age in months, and a room row only when roomTitle
     * is non-null.
     */
    override fun getCardInfo(): CardInfo
        {
            val details = ArrayList<TitleValuePair>()
            val birth = DateFormat(child!!.birth).getCurrentDateFormat()
            details.add(TitleValuePair(R.string.dob, birth))
            // ageInMonths is passed twice: the first picks the plural form, the second fills the
            // placeholder, e.g. 1 gives the singular form filled with 1.
            val ageInMonths = resources.getQuantityString(
                R.plurals.months_type,
                child!!.ageInMonths,
                child!!.ageInMonths
            )
            details.add(TitleValuePair(R.string.age, ageInMonths))
            if (child!!.roomTitle != null)
                details.add(TitleValuePair(R.string.room, child!!.roomTitle))
            return CardInfo(
                child, details
            )
        }

    override fun getChildSelectorTitle(): String =
        if (child!!.fullName != null) child!!.fullName else ""

    override fun getChildSelectorSubtitle(): String =
        if (child!!.getAgeFormatted(this) != null) child!!.getAgeFormatted(this) else ""

    override fun getChildSelectorAvatar(): String =
        if (child!!.image != null) child!!.image else ""

    /**
     * A missing id is reported as 0.
     */
    override fun getChildId(): Long =
        if (child!!.id != null) child!!.id!!.toLong() else 0

    override fun getDateSpoilerDrawableRes(): Int =
        R.drawable.ic_suncream

    override fun isFloatingButtonVisible(): Boolean =
        true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) {
            return
        }
        // In push mode only the child id and the date are taken from the push; the remaining child
        // details come later from basePresenter.getChild.
        if (isPushMode) {
            val pushModel: PushModel? = this.pushModel
            if (pushModel != null) {
                val option = pushModel.option
                // Falls back to 0 when the option or its childId is absent.
                val childId = option?.childId?.toLong() ?: 0L
                // Placeholder child until the full details arrive in onGotChild
                child = SuncreamChild(childId, "", "", "", "", 0, "", 0L, "", null)
                child.id = childId
                // The reply arrives in onGotChild, which copies the names, birth, age, image and
                // room into this stub.
                basePresenter.getChild(child.id!!)
                val date = pushModel.option.date
                // Moves currentCalendar to the pushed date, so the month request in onResume
                // targets that month.
                currentCalendar.time = CalendarWidget.getCalendarFromStringDate(date).time
                calendarWidget.setDate(currentCalendar)
            }
        } else if (isFeedMode) {
            child = intent.getSerializableExtra("child") as SuncreamChild
            val recordDate = DateTimeFormatter.getDateWithTZFormat(
                intent.extras?.getString("feedRecordDateTime")
            )
            // If the feed time cannot be parsed, currentCalendar keeps its previous value.
            recordDate?.let { currentCalendar.time = it }
            calendarWidget.setDate(currentCalendar)
        } else {
            child = intent.getSerializableExtra("child") as SuncreamChild
        }
        // Runs only after child is assigned, because the card and selector getters read it.
        initUI()
    }

    override fun onResume() {
        super.onResume()
        requestMonthData()
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: March has MONTH 2 and is sent as 3.
     */
    override fun requestMonthData() {
        presenter.getMonthData(
            child.id!!,
            currentCalendar[Calendar.MONTH] + 1,
            currentCalendar[Calendar.YEAR]
        )
    }

    /**
     * Builds the list from selectedDayCalendar; the date argument is not read.
     */
    override fun displayDayData(date: Date) {
        // Future days show only the placeholder, whatever records are cached.
        if (isFutureDateSelected) {
            updateAdapter(
                arrayListOf(
                    BaseEmptyItem(
                        "BaseEmptyItem",
                        getString(R.string.daily_no_records)
                    )
                )
            )
            return
        }
        val dayOfMonth = selectedDayCalendar[Calendar.DAY_OF_MONTH]
        val items = ArrayList<SuncreamApplication>()
        val flexibleItems = ArrayList<AbstractFlexibleItem<*>>()
        // Index dayOfMonth - 1 works because onGotMonthData fills calendarDaysWithEvents from day
        // 1 in order, so the 5th is index 4; a zero count skips scanning the records.
        if (!child.applications.isNullOrEmpty() && (calendarDaysWithEvents[dayOfMonth - 1] as BaseDailyCalendarEvent).count > 0) {
            for (application in child.applications!!) {
                val calendarFromStringDate =
                    CalendarWidget.getCalendarFromStringDate(application.datetime)
                // Only the day of month is compared here; the month and year are not checked.
                if (calendarFromStringDate[Calendar.DATE] == dayOfMonth) {
                    items.add(application)
                }
            }
            val size: Int = items.size
            for (i in 0..size - 1) {
                val item = items[i]
                val time = DateTimeFormatter.getHhMm(item.datetime)
                // The "SuncreamAddListItem_" prefix plus the record id gives each card its adapter
                // id.
                flexibleItems.add(
                    SuncreamViewListItem(
                        this,
                        isParentMode,
                        time,
                        item,
                        this
                    )
                        .apply { id = "SuncreamAddListItem_" + item.id }
                )
            }
        }
        // Shows the placeholder when no records match that day.
        if (flexibleItems.isEmpty()) {
            flexibleItems.add(
                BaseEmptyItem(
                    "BaseEmptyItem",
                    getString(R.string.daily_no_records)
                )
            )
        }
        updateAdapter(flexibleItems)
    }

    /**
     * The parameter shadows the field: the null checks below test the response, while the info
     * cell text reads the field.
     */
    override fun onGotMonthData(child: SuncreamChild?) {
        // A null response keeps the previously loaded child.
        child?.let { this@SuncreamCalendarActivity.child = it }
        calendarItems.clear()
        calendarDaysWithEvents.clear()
        // Makes one midnight SuncreamDate per day of the displayed month, e.g. 28 entries for
        // February 2023, with index 0 for the 1st.
        val calendar = TotalApp.getCalendar()
        calendar.time = currentCalendar.time
        val month = calendar[Calendar.MONTH]
        calendar[Calendar.DATE] = 1
        resetTime(calendar)
        while (month == calendar[Calendar.MONTH]) {
            calendarDaysWithEvents.add(SuncreamDate(calendar.time))
            calendar.add(Calendar.DATE, 1)
        }
        if (child != null && child.applications != null) {
            for (application in child.applications!!) {
                val date = CalendarWidget.getCalendarFromStringDate(application.datetime)
                // Clearing the time lets each record match the midnight entry for its day; records
                // outside the month give -1 and are skipped.
                resetTime(date)
                val index = calendarDaysWithEvents.indexOf(SuncreamDate(date.time))
                if (index >= 0 && index < calendarDaysWithEvents.size) (calendarDaysWithEvents[index] as BaseDailyCalendarEvent).count++
            }
            // Month views and charts refresh only when the response has an applications list; the
            // day list below is always redrawn.
            calendarWidget.updateMonthDayViews()
            setChartData()
        }
        displaySelectedDayData()
        disProgressDialog()
        infocellHelper.setText(
            getString(
                R.string.suncream_calendar_infocell_android,
                this@SuncreamCalendarActivity.child.firstName,
                this@SuncreamCalendarActivity.child.lastName,
                DateFormat(currentCalendar).monthShortYearFormat
            )
        )
    }

    override fun getLineChartTitle(): String =
        getString(R.string.suncream_calendar_charts_label)

    override fun getBarChartTitle(): String =
        getString(R.string.suncream_calendar_charts_label)

    override fun getColumnChartTitle(): String =
        getString(R.string.suncream_calendar_charts_label)

    /**
     * The dialog cannot be dismissed by back or by an outside touch; only the positive button
     * calls deleteRecord, whose result arrives in onRecordDeleted.
     */
    fun onDeleteClicked(item: SuncreamApplication, position: Int) {
        val builder =
            AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
            .setPositiveButton(
                getString(R.string.application_alert_action_delete)
            ) { dialog, which ->
                dialog.dismiss()
                presenter.deleteRecord(item.id, position)
            }
            .setNegativeButton(
                getString(R.string.application_alert_action_cancel)
            ) { dialog, which -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.setTitle(getString(R.string.application_alert_warning))
        dialog.setMessage(getString(R.string.application_alert_deleting))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onRecordAdded(data: SuncreamAddResponseData?) {
        // Sends the "suncreamChanged" local broadcast, then reloads the whole month so the counts
        // and the day list match the server.
        localBroadcastManager.sendBroadcast(Intent("suncreamChanged"))
        requestMonthData()
    }

    override fun onRecordDeleted(recordId: Long, position: Int) {
        localBroadcastManager.sendBroadcast(Intent("suncreamChanged"))
        requestMonthData()
    }

    /**
     * The title shows the record time as HH:mm, or the n/a string when the time is empty; the
     * dialog gets the record id, its current note and the list position.
     */
    private fun showEditDialog(item: SuncreamApplication, itemPosition: Int) {
        val recordTime: String = DateTimeFormatter.getHhMm(item.datetime)
        val title: String = getString(
            R.string.suncream_calendar_list_item_title,
            if (android.text.TextUtils.isEmpty(recordTime)) getString(R.string.n_a) else recordTime
        )
        val info: CardInfo = CardInfo(
            title, ArrayList<TitleValuePair>(), R.drawable.ic_suncream
        )
        BottomSheetInputDialog.newInstance(
            info, item.id, item.note, itemPosition
        ).show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The edit branch needs the id and position sent in by showEditDialog; the add branch uses the
     * event's date with the current child id.
     */
    override fun onBottomSheetDialogSaveClicked(inputDialogEvent: BottomSheetInputEvent) {
        if (inputDialogEvent.isEditMode) {
            presenter.editNote(
                inputDialogEvent.editId, inputDialogEvent.note,
                inputDialogEvent.editItemPosition
            )
        } else {
            presenter.addRecord(
                child.id!!, inputDialogEvent.date, inputDialogEvent.note
            )
        }
    }

    /**
     * Updates the cached record first, so a later rebuild of the day list shows the new note; if
     * applications is null or empty, nothing is updated.
     */
    override fun onNoteEdited(id: Long, note: String?, position: Int) {
        if (!child.applications.isNullOrEmpty()) {
            for (application in child.applications!!) {
                if (application.id == id) {
                    application.note = note
                    break
                }
            }
            // Tries the item at the given position first, then scans every item in case the
            // position has shifted; a negative position rebuilds the whole day list instead.
            if (position >= 0) {
                val item = flexibleAdapter.currentItems[position]
                if (item is SuncreamViewListItem && item.item.id == id) {
                    item.item.note = note
                    flexibleAdapter.updateItem(item)
                    return
                }
                for (item1 in flexibleAdapter.currentItems) {
                    if (item1 is SuncreamViewListItem && item1.item.id == id) {
                        item1.item.note = note
                        flexibleAdapter.updateItem(item1)
                        return
                    }
                }
            } else {
                displayDayData(selectedDayCalendar.time)
            }
        }
    }

    /**
     * A future day only shows a toast; otherwise the add dialog opens for the selected day with no
     * card info.
     */
    override fun onFooterButtonClick() {
        if (isFutureDateSelected) {
            Toast.makeText(this, "Future date is not allowed", Toast.LENGTH_SHORT)
                .show()
        } else {
            BottomSheetInputDialog.newInstance(
                null,
                selectedDayCalendar.time
            ).show(supportFragmentManager, "BottomDialogFragment")
        }
    }

    /**
     * Edit is offered only to the user who wrote the record and delete only to admins, so the
     * sheet may hold both, one or no actions.
     */
    override fun onLACMenuClicked(
        item: SuncreamApplication,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        notifyVisibleItems()
        val items = ArrayList<BottomSheetDialogItem>()
        if (TotalApp.isSameUserId(item.userId)) {
            items.add(BottomSheetDialogItem.edit)
        }
        if (TotalApp.isAdmin()) {
            items.add(BottomSheetDialogItem.delete)
        }
        BottomSheetFragment.newInstance(
            items,
            this,
            item,
            cardInfo
        )
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onLACButton1Clicked(
        item: SuncreamApplication,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        // Opens the editor only for the record's author.
        if (TotalApp.isSameUserId(item.userId)) {
            showEditDialog(item, itemPosition)
        }
    }

    override fun onItemClicked(
        id: Int,
        item: SuncreamApplication?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        if (item == null) {
            return
        }
        // The sheet reports the picked action by its icon drawable id; any other id does nothing.
        when (id) {
            R.drawable.ic_edit -> showEditDialog(item, position)
            R.drawable.ic_delete -> onDeleteClicked(item, position)
        }
    }

    /**
     * Fills the placeholder child created in push mode; a null reply leaves it unchanged.
     */
    override fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        if (child != null) {
            this.child.firstName = child.firstName
            this.child.lastName = child.lastName
            this.child.birth = child.birth
            this.child.ageInMonths = child.ageInMonths
            // An empty image is ignored, so any avatar already set is kept.
            if (!child.image.isNullOrEmpty()) {
                this.child.image = child.image
            }
            // The room title is set only when both relationships and room are present.
            if (child.relationships != null) {
                val room = child.relationships!!.room
                if (room != null) {
                    this.child.roomTitle = room.title
                }
            }
            updateLeftAvatarCard()
        }
    }

    override fun onSwipeBtnDelClicked(
        item: SuncreamApplication,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        // Swipe delete asks for confirmation the same way the bottom sheet does.
        onDeleteClicked(item, itemPosition)
    }

    override fun onSwipeBtn1Clicked(
        item: SuncreamApplication,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
    }

    override fun onSwipeBtn2Clicked(
        item: SuncreamApplication,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        // Opens the editor directly; unlike onLACButton1Clicked, this path does not check the
        // record's author.
        showEditDialog(item, itemPosition)
    }
}
