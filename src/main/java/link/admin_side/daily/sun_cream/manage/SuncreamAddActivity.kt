/*
 * Shows the sun cream applications recorded for one child on one day, and lets staff add, edit and
 * delete them. getData picks the child and date from one of three intent shapes. It then either
 * shows the applications it was given or asks the presenter to load them. The presenter reports
 * back through onRecordAdded, onRecordDeleted, onNoteEdited and showResult. Each of these updates
 * applications, which is the source for the list items. Notes typed in the bottom sheet dialog
 * return as a local broadcast, which broadcastNotes turns into presenter calls.
 */
package link.admin_side.daily.sun_cream.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar
import java.util.Date

import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.daily.sun_cream.SuncreamDayMonthResponse
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarMapper
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.admin_side.daily.sun_cream.manage.models.SuncreamAddHeader
import link.admin_side.daily.sun_cream.manage.models.SuncreamAddListItem
import link.admin_side.setting.risk_assessments.DateFormatter
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.push.PushModel
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

class SuncreamAddActivity : BaseOverviewActivity(), SuncreamAddContract {
    /**
     * getData checks these keys in a fixed order: child first, then feed response data, then the
     * push option. The first key found decides how the screen is set up.
     */
    companion object {
        const val KEY_EXTRAS_DATA = "applications"
        const val KEY_EXTRAS_CHILD = "child"
        const val KEY_EXTRAS_DATE = "date"
        const val KEY_EXTRAS_FEED_RESPONSE_DATA = "feedData"
    }

    @InjectPresenter
    lateinit var presenter: SuncreamAddPresenter

    /**
     * Assigned by whichever getData branch runs, and replaced by showResult when the presenter
     * returns a child.
     */
    private lateinit var child: BaseChild<*>

    /**
     * currCalendar and currDate describe the same moment; each branch that changes one copies the
     * result into the other.
     */
    private val currCalendar = Calendar.getInstance()
    private var currDate = Date()
    /**
     * Day of month of the shown date, e.g. 14 for 14 March.
     */
    private var pickedDay = 0

    /**
     * Source of truth for the screen; flexibleItemsList is rebuilt from it and never edited on its
     * own, except during deletion.
     */
    private val applications = ArrayList<SuncreamApplication>()
    private val flexibleItemsList = ArrayList<AbstractFlexibleItem<*>>()

    // Receives notes entered in the bottom sheet input dialog
    val broadcastNotes: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra key matches the action the receiver is registered for.
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent
                // Edit mode carries the id of an existing application; otherwise a new record is
                // created for the current child on the date the dialog was opened with.
                if (event.isEditMode) {
                    presenter.editNote(event.editId, event.note)
                } else {
                    presenter.addRecord(child.id, event.date, event.note)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before the early return so that onDestroy can still reach it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        if (isFinishing) return
        // Registered before the list loads so notes from any dialog opened later reach this
        // screen.
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("BottomSheetInputDialogAction"))
        initUI()
        getData()
    }

    private fun initUI() {
        // Shows today's date until getData knows the real date and resets the title.
        setTextToActionBar(getString(R.string.suncream_add_toolbar_android, DateFormatter.getDayThMonYearFormat(currDate)))
        listHeader = SuncreamAddHeader()
        initAdapter()
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastNotes)
    }

    private fun getData() {
        val extras: Bundle? = intent.extras
        if (extras == null) {
            showError("No data")
        } else if (extras.containsKey(KEY_EXTRAS_CHILD)) {
            // A child passed directly comes with its applications, so no presenter request is
            // made.
            child = intent.getSerializableExtra(KEY_EXTRAS_CHILD) as SuncreamChild
            if (intent.hasExtra(KEY_EXTRAS_DATE)) {
                // The date is optional; without it the screen keeps today's date.
                currDate = intent.getSerializableExtra(KEY_EXTRAS_DATE) as Date
                currCalendar.time = currDate
            }
            setTextToActionBar(getString(R.string.suncream_add_toolbar_android,
                    DateFormatter.getDayThMonYearFormat(currDate)))
            pickedDay = currCalendar.get(Calendar.DAY_OF_MONTH)
            intent.getSerializableExtra(KEY_EXTRAS_DATA)?.let {
                applications.addAll(it as ArrayList<SuncreamApplication>)
            }

            (listHeader as? BaseFlexibleHeader)?.setRequestInProgress(false)

            updateAdapter()
        } else if (extras.containsKey(KEY_EXTRAS_FEED_RESPONSE_DATA)) {
            // Only the first application in the feed response is used, to derive the child id and
            // the day. An empty list leaves the screen empty, with no error shown.
            val data = gson.fromJson(extras.getString(KEY_EXTRAS_FEED_RESPONSE_DATA),
                    SuncreamDayMonthResponse::class.java)
            if (!data.data.applications.isEmpty()) {
                val item = data.data.applications[0]
                val childId = item.childId
                child = BaseChild<Any>().apply { id = childId }
                val calendar = Calendar.getInstance()
                calendar.time = DateTimeFormatter.getDate(item.datetime)
                // Only year, month and day are copied, so the time of day stays the moment the
                // screen opened. E.g. an entry at 09:30 on 5 June, opened at 14:10, gives currDate
                // 5 June 14:10. That time is later handed to the add dialog.
                currCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                currCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                currCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
                currDate = currCalendar.time
                setTextToActionBar(getString(R.string.suncream_add_toolbar_android,
                        DateFormatter.getDayThMonYearFormat(currDate)))
                currCalendar.time = currDate
                pickedDay = currCalendar.get(Calendar.DAY_OF_MONTH)
                // When the response already holds the child's data, it is mapped locally instead
                // of fetched again.
                if (data.data.child != null) {
                    val resultChild = SuncreamCalendarMapper(data.data).transform()
                    showResult(resultChild)
                } else {
                    presenter.getByDate(childId, currDate)
                }
            }
        } else if (extras.containsKey("babysPushOption")) {
            val pushModel = extras.getSerializable("babysPushOption") as PushModel
            if (pushModel.option == null) {
                showError("No data")
            } else {
                LogApp.debug("PushBaby", "pushModel.getMessageId() " + pushModel.messageId)
                LogApp.debug("PushBaby",
                        "childId: ${pushModel.option?.childId} day ${pushModel.option?.day} month ${pushModel.option?.month} year ${pushModel.option?.year} currDate $currDate")
                val strChild = pushModel.option?.childId
                val strDate = pushModel.option?.date
                if (strChild != null && strDate != null) {
                    // toLong throws NumberFormatException if the push child id is not numeric.
                    val openChildId = strChild.toLong()

                    child = BaseChild<Any>().apply { id = openChildId }
                    val calendar = Calendar.getInstance()
                    calendar.time = DateTimeFormatter.getDate(strDate)
                    currCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                    currCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH))
                    currCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH))
                    currDate = currCalendar.time
                    setTextToActionBar(getString(R.string.suncream_add_toolbar_android,
                            DateFormatter.getDayThMonYearFormat(currDate)))
                    pickedDay = currCalendar.get(Calendar.DAY_OF_MONTH)
                    presenter.getByDate(openChildId, currDate)
                } else {
                    // A push without both child id and date closes the screen without a message.
                    finish()
                }
            }
        } else {
            showError("No data")
        }
    }

    /**
     * Always a full rebuild: the item list is refilled from applications before being handed to
     * the base adapter.
     */
    private fun updateAdapter() {
        fillFlexibleList()
        super.updateAdapter(flexibleItemsList)
    }

    private fun fillFlexibleList() {
        flexibleItemsList.clear()
        if (!applications.isEmpty()) {
            for (i in applications.indices) {
                val item = applications[i]
                // Each row is labelled with its HH:mm time. Its id is derived from the application
                // id, so the same record keeps the same item id across rebuilds.
                flexibleItemsList.add(SuncreamAddListItem(this, DateTimeFormatter.getHhMm(item.datetime), item,
                        onEditClickListener, onDeleteClickListener).apply { id =
                        "SuncreamAddListItem_${item.id}" })
            }
        }
    }

    private val onEditClickListener = View.OnClickListener { view ->
        onEditClicked(view)
    }

    fun onEditClicked(view: View) {
        // The row is expected to carry its SuncreamApplication as the view tag; the same tag is
        // read on delete.
        val item = view.tag as SuncreamApplication
        showEditDialog(item)
    }

    private val onDeleteClickListener = View.OnClickListener { view ->
        onDeleteClicked(view)
    }

    fun onDeleteClicked(view: View) {
        val alertDialog = AlertDialog.Builder(this).setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete), { dialog, _ ->
                    dialog.dismiss()
                    // The tag is read only after the user confirms, so cancelling makes no
                    // presenter call.
                    val item = view.tag as SuncreamApplication
                    presenter.deleteRecord(item.id)
                }).setNegativeButton(getString(R.string.application_alert_action_cancel)
                ) { dialog, _ -> dialog.dismiss() }
        val dialog = alertDialog.create()
        dialog.setTitle(getString(R.string.application_alert_warning))
        dialog.setMessage(getString(R.string.application_alert_deleting))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onRecordAdded(data: SuncreamAddResponseData?) {
        // Tells other screens listening for this action that the data changed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("suncreamChanged"))
        data?.applications?.let {
            if (it.isNotEmpty()) {
                for (item in it) {
                    // Duplicates are skipped using SuncreamApplication equality. An empty or null
                    // response leaves the list untouched and skips the rebuild.
                    if (!applications.contains(item)) {
                        applications.add(item)
                    }
                }
                updateAdapter()
            }
        }
    }

    override fun onRecordDeleted(recordId: Long) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("suncreamChanged"))
        // Removes the record from applications first, so a later full rebuild will not bring it
        // back.
        var application: SuncreamApplication? = null
        for (candidate in applications) {
            if (candidate.id == recordId) {
                application = candidate
                break
            }
        }

        application?.let {
            applications.remove(it)
        }

        var foundItem: SuncreamAddListItem? = null
        for (candidate in flexibleItemsList) {
            // Every entry is a SuncreamAddListItem, because fillFlexibleList adds nothing else.
            val item = candidate as SuncreamAddListItem
            if (item.item.id == recordId) {
                foundItem = item
                break
            }
        }

        foundItem?.let {
            flexibleItemsList.remove(it)
            // The row is removed from the adapter directly with an animation instead of a full
            // rebuild.
            flexibleAdapter.removeItemWithDelay(it, 0, true)
        }
        disProgressDialog()
    }

    override fun onNoteEdited(id: Long, note: String) {
        // Only the first matching application is changed; an unknown id changes nothing and skips
        // the rebuild.
        for (application in applications) {
            if (application.id == id) {
                application.note = note
                updateAdapter()
                break
            }
        }
    }

    override fun showResult(child: SuncreamChild?) {
        // A null child keeps the current child and applications but still rebuilds the list. A
        // non-null child replaces both, even with an empty application list.
        child?.let { this.child = it }

        child?.let {
            applications.clear()
            if (!child.applications.isNullOrEmpty()) {
                applications.addAll(child.applications)
            }
        }
        updateAdapter()
    }

    internal fun showEditDialog(item: SuncreamApplication) {
        // Passing the application id opens the dialog in edit mode; the edited note returns
        // through broadcastNotes.
        val materialWeightDialog = BottomSheetInputDialog.newInstance(child, item.id, item.note)
        materialWeightDialog.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onFooterButtonClick() {
        // The add dialog gets the full date and time in currCalendar, which comes back as the
        // event date passed to addRecord.
        val materialWeightDialog = BottomSheetInputDialog.newInstance(child, currCalendar.time)
        materialWeightDialog.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }
}
