/*
 * Shows one child's sleep entries for one day and lets the user add entries, edit their notes and
 * delete them. The day and child come from a push payload, which triggers a fresh load, or from
 * intent extras that already carry the day's calendar data. Add and note-edit requests go through
 * BottomSheetInputDialog; its result returns as a local broadcast that broadcastNotes forwards to
 * the presenter. The presenter answers through showSleepingList, onAdded and onDeleted. After each
 * add or delete a "sleepingChanged" local broadcast is sent. The "parent" extra puts the presenter
 * in parent mode, which switches the reload call and reports the floating button as not visible.
 */
package link.admin_side.daily.sleeping.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingModels
import link.admin_side.daily.sleeping.manage.models.SleepingAddHeader
import link.admin_side.daily.sleeping.manage.models.SleepingAddItem
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.push.PushModel
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateFormat
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class SleepingAddActivity : BaseOverviewActivity(), SleepingAddContract, FooterButtonActionable {

    @InjectPresenter
    lateinit var presenter: SleepingAddPresenter
    lateinit var additionalElement: AdditionalElement
    /**
     * Filled only on the non-push path, from the "nappyCalendar" extra.
     */
    private var predefinedSleepingDay: SleepingCalendar.SleepingDate? = null
    /**
     * Last non-empty list shown. The footer button reads it to choose between sleep and wake, and
     * onDeleted trims it.
     */
    private var sleepsData: List<SleepingCalendar.SleepingDate.SleepingItem>? = null

    private lateinit var child: BaseChild<*>

    /**
     * Kept as yyyy-MM-dd because onCreate parses it by fixed substring positions and addSleep
     * receives it unchanged.
     */
    private var currDate = "1970-01-01"
    /**
     * Month is 1-based here. extractDate converts it to Calendar's 0-based month.
     */
    var day = 0
    var month = 0
    var year = 0

    /**
     * Opens the dialog with the entry's current note. The dialog's result is handled in
     * broadcastNotes, not here.
     */
    private val onBtnEditClick = { sleepId: Long, note: String? ->
        BottomSheetInputDialog.newInstance(child, sleepId, note)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * Asks for confirmation first and cannot be dismissed by tapping outside. Only the positive
     * button deletes, and the same position is handed back later in onDeleted.
     */
    private val onBtnDeleteClick: (Long, Int) -> Unit = { sleepId: Long, pos: Int ->
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { _, _ -> presenter.deleteSleepById(sleepId, pos) }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ -> dialog.dismiss() }
                .create()
                .apply {
                    setTitle(getString(R.string.application_alert_warning))
                    setMessage(getString(R.string.application_alert_deleting))
                    setCanceledOnTouchOutside(false)
                    show()
                }
    }

    private val broadcastNotes = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                (intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent).let {
                    if (it.isEditMode) {
                        val id = it.editId
                        val notes = it.note

                        presenter.editNotes(id, notes)
                    } else {

                        // The new entry always goes on currDate. Only the time of the event's date
                        // is used, so an event at 14:05 on any day is sent as "14:05".
                        presenter.addSleep(
                                it.child.id,
                                currDate,
                                SimpleDateFormat("HH:mm", Locale.getDefault()).format(it.date),
                                it.note
                        )
                    }
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Assigned before the early return, so the field is set even when the activity is already
        // finishing.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)

        if (isFinishing) {
            return
        }

        initUI()

        // Registered before any data is loaded so dialog results are caught. onDestroy unregisters
        // it.
        pushModel = intent.getSerializableExtra("babysPushOption") as PushModel?
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("BottomSheetInputDialogAction"))

        pushModel = intent.getSerializableExtra("babysPushOption") as PushModel?
        if (pushModel != null) {
            pushModel?.let {
                LogApp.debug("PushBaby", "pushModel.getMessageId() " + it.messageId)
                // The push option values are parsed with toInt, so a non-numeric value throws
                // NumberFormatException.
                day = it.option.day.toInt()
                month = it.option.month.toInt()
                year = it.option.year.toInt()
                // Zero-padded, so 5 March 2024 becomes "2024-03-05", matching the form read in
                // the else branch. The same currDate is later sent to presenter.addSleep.
                currDate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day)
                LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")
                // The child is built with only an id, which is the only field reloadDay reads.
                child = BaseChild<Any>().apply { id = it.option.childId.toLong() }
            }
            // A push carries no preloaded entries, so the day is fetched through the presenter.
            reloadDay()
        } else {
            // With no "date" extra this falls back to the default. For "2024-03-05" the lines
            // below give year 2024, month 3 and day 5.
            currDate = intent.getStringExtra("date") ?: "1970-01-01"
            year = currDate.substring(0, 4).toInt()
            month = currDate.substring(5, 7).toInt()
            day = currDate.substring(8, 10).toInt()

            // Non-null cast, so a missing "child" extra throws here.
            child = intent.getSerializableExtra("child") as SleepingModels.SleepingChild
            predefinedSleepingDay = intent.getSerializableExtra("nappyCalendar") as SleepingCalendar.SleepingDate?
            init(predefinedSleepingDay)
        }

        initPickerList()

        extractDate().apply { setTextToActionBar(getString(R.string.sleeping_add_toolbar_android, DateFormat(this).getCurrentDateFormat())) }
    }

    private fun initUI() {
        setListHeader(SleepingAddHeader(getString(R.string.sleeping_overviewAdd_dialog_title_addSleep), presenter.isParentMode))
        initAdapter()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastNotes)
        super.onDestroy()
    }

    override fun isFloatingButtonVisible(): Boolean {
        return !presenter.isParentMode
    }

    fun init(sleepingData: SleepingCalendar.SleepingDate?) {
        LogApp.debug("sleepChild", "sleepingDate. $sleepingData")
        // Wraps the single day in a list for the presenter. A null day is passed through inside
        // that list.
        showSleepingList(presenter.configureSleepingTimeList(listOf(sleepingData), day))
    }

    private fun initPickerList() {
        additionalElement = AdditionalElement("Type", "", ArrayList())
    }

    @ProvidePresenter
    fun providePresenter(): SleepingAddPresenter {
        return SleepingAddPresenter(intent.getBooleanExtra("parent", false))
    }

    /**
     * Calendar.MONTH is 0-based, so month 3 becomes 2, which is March. The time-of-day fields keep
     * the current time.
     */
    private fun extractDate(): Calendar {
        return Calendar.getInstance(Locale.UK).apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, month - 1)
            set(Calendar.DATE, day)
        }
    }

    override fun showSleepingList(sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?) {
        // A null or empty result leaves both the adapter and sleepsData untouched, so the previous
        // rows stay visible.
        sleeps?.let {
            if (it.isNotEmpty()) {
                val headerList = it.map { SleepingAddItem(it.id, presenter.isParentMode, onBtnEditClick, onBtnDeleteClick, it) }

                updateAdapter(headerList)

                this@SleepingAddActivity.also {
                    it.sleepsData = sleeps
                }
            }
        }
    }

    /**
     * Reloads the whole day instead of inserting one row, so the list reflects what the presenter
     * returns.
     */
    override fun onAdded() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("sleepingChanged"))
        reloadDay()
    }

    override fun onDeleted(sleepId: Long, position: Int) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("sleepingChanged"))
        // Entry ids are strings, so sleepId is converted before comparing.
        sleepsData = sleepsData?.filter { item -> item.id != sleepId.toString() }
        flexibleAdapter.run {
            removeItem(position)
            // Refreshes the empty view after removal, since the last row may just have gone.
            onUpdateEmptyView(mainItemCount)
        }
    }

    override fun onFooterButtonClick() {
        // A sleep without an end time means the next entry is a wake-up
        (sleepsData?.any { item -> item.endtime.isNullOrEmpty() } ?: false).also { otherSleepingInProgress -> additionalElement.apply { currValue = if (otherSleepingInProgress) getString(R.string.sleeping_overviewAdd_button_addWake) else getString(R.string.sleeping_overviewAdd_button_addSleep) } }
        // The dialog opens in add mode with the label chosen above. Its result arrives through
        // broadcastNotes' add branch.
        BottomSheetInputDialog.newInstance(child, additionalElement)
                .show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)

        // Only a network-connection alert triggers a reload. Other alerts get just the base
        // handling.
        if (alertType === AlertType.NETWORK_CONNECTION) {
            reloadDay()
        }
    }

    /**
     * The presenter call is chosen by mode, and both calls take the 1-based month along with child
     * id, year and day.
     */
    private fun reloadDay() {
        if (presenter.isParentMode) {
            presenter.getSleepCalendarParent(child.id, month, year, day)
        } else {
            presenter.getSleepCalendar(child.id, month, year, day)
        }
    }
}
