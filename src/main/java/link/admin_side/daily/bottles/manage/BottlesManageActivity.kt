/*
 * Shows one child's bottle feeds for a single day and lets the user add, edit or delete them. The
 * child and date come either from a push payload, in which case the day is fetched through the
 * presenter, or from intent extras that may carry an already loaded day. Adds and edits arrive as
 * a local broadcast from the bottom-sheet input dialog. The presenter answers through showBottles,
 * onBottleAdded or onBottleRemoved, and each add or delete sends a "bottleChanged" local
 * broadcast. When the "parent" extra is set, every request goes to the presenter's parent variant.
 */
package link.admin_side.daily.bottles.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.FlexibleAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.bottles.data.BottlesCalendarObject.BottlesCalendar.BottlesDate
import link.admin_side.daily.bottles.data.BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue
import link.admin_side.daily.bottles.manage.model.BottlesAddHeader
import link.admin_side.daily.bottles.manage.model.BottlesAddItem
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.push.PushModel
import link.general.ui.activity.AlertType
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.utils.DateFormat
import link.general.utils.NetworkUtils
import link.general.utils.TextUtils

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

class BottlesManageActivity : BaseOverviewActivity(), BottlesManageContract, FlexibleAdapter.OnUpdateListener {

    @InjectPresenter
    lateinit var presenter: BottlesManagePresenter

    private lateinit var child: BaseChild<*>
    /**
     * Sent as the day with add and delete requests. On the intent path it must be "yyyy-MM-dd",
     * because onCreate cuts it at fixed positions.
     */
    private var currDate : String = "1970-01-01"
    lateinit var additionalElement: AdditionalElement

    /**
     * Month runs 1-12. reloadDay and extractDate both read these three fields, so they must be set
     * first.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    private var predefinedBottleDate: BottlesDate? = null

    /**
     * Edit mode sends event.editId with the note. Add mode sends event.values[0] as the amount,
     * currDate as the day and event.date formatted as "HH:mm", so 14:05 becomes "14:05".
     */
    private val broadcastNotes = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra is read under the same key as the filter's action name.
            if(intent.getSerializableExtra("BottomSheetInputDialogAction")!=null){
                val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent

                if(event.isEditMode){
                    if (presenter.isParentMode)
                        presenter.editParentNotes(event.editId, event.note)
                    else
                        presenter.editNotes(event.editId, event.note)
                }

                else {
                    val format = SimpleDateFormat("HH:mm", Locale.getDefault())
                    if (presenter.isParentMode)
                        presenter.addParentBottlesChildren(event.child.id!!, event.values[0], currDate, format.format(event.date), event.note)
                    else
                        presenter.addBottlesChildren(event.child.id!!, event.values[0], currDate, format.format(event.date), event.note)
                }
            }
        }
    }

    private val flexibleItemsList = ArrayList<BottlesAddItem>()
    private var amountsBottle : ArrayList<String> = ArrayList()

    /**
     * The id is parsed to Long, so a non-numeric id throws NumberFormatException before the dialog
     * opens.
     */
    private val onBtnEditClick : (String, String) -> Unit = { bottleId: String, bottleNote: String ->
            (BottomSheetInputDialog.newInstance(child, bottleId.toLong(), bottleNote)).show(this.supportFragmentManager, "BottomDialogFragment")
    }

    /**
     * The first argument is ignored. The row position i is passed on so that onBottleRemoved can
     * drop that row.
     */
    private var onBtnDeleteClick: (String, String, String, Int) -> Unit = { _, bottleTime: String, bottleSizes: String, i: Int ->
        showDialogDelete(child.id!!, bottleTime, bottleSizes, currDate, i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        initUI()

        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Registered here and unregistered in onDestroy, so updates arrive only while the activity
        // exists.
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("BottomSheetInputDialogAction"))

        pushModel = intent.getSerializableExtra("babysPushOption") as PushModel?

        if (pushModel != null) {

            LogApp.debug("PushBaby", "pushModel.getMessageId() ${pushModel!!.messageId}")

            // These set the year, month and day fields, which reloadDay() and extractDate() read.
            day = pushModel!!.option.day.toInt()
            month = pushModel!!.option.month.toInt()
            year = pushModel!!.option.year.toInt()

            // The push strings are joined without padding, so month "3" and day "5" stay single
            // digits in currDate.
            currDate = "${pushModel!!.option.year}-${pushModel!!.option.month}-${pushModel!!.option.day}"
            val option = pushModel!!.option

            // The child id falls back to 0 when the option carries none.
            val childId = if (option != null && option.childId != null)
                (pushModel!!.option.childId).toLong()
            else
                0L

            this.child =  BaseChild<Any>()
            this.child.id = childId

            LogApp.debug("PushBaby", "day $day month $month year $year currDate $currDate")
            // On this path nothing is passed in, so the day's bottles are requested from the
            // presenter.
            reloadDay()

        } else {
            currDate = intent.getStringExtra("date") ?: "1970-01-01"
            // The fixed slices 0-4, 5-7 and 8-10 give year, month and day. The fallback
            // "1970-01-01" yields 1970, 1, 1, and a shorter string throws.
            this.year = Integer.parseInt(currDate.substring(0, 4))
            this.month = Integer.parseInt(currDate.substring(5, 7))
            this.day = Integer.parseInt(currDate.substring(8, 10))

            this.child = intent.getSerializableExtra("child") as BaseChild<*>
            // May be null, in which case configureBottleValueList receives null.
            this.predefinedBottleDate = intent.getSerializableExtra("nappyCalendar") as BottlesDate?
            showBottles(predefinedBottleDate)
        }

        // additionalElement is lateinit and is built here, so this must run before the footer
        // button can open the add dialog.
        initPickerList()

        val calendar = extractDate()

        setTextToActionBar(getString(R.string.bottleFeeds_add_toolbar_android, DateFormat(calendar).getCurrentDateFormat()))
    }

    private fun initUI() {
        setListHeader(BottlesAddHeader())
        initAdapter()
    }

    override fun onDestroy() {
        localBroadcastManager.unregisterReceiver(broadcastNotes)
        super.onDestroy()
    }

    private fun showBottles(predefinedBottleDate: BottlesDate?) {
        setRequestInProgress(false)
        // This resolves to the showBottles(List) override, which builds the rows.
        showBottles(presenter.configureBottleValueList(predefinedBottleDate))
    }

    @ProvidePresenter
    fun providePresenter(): BottlesManagePresenter {
        val parentBottleEdit = intent.getBooleanExtra("parent", false)
        val gson = GsonBuilder().create()
        return BottlesManagePresenter(parentBottleEdit, gson, NetworkUtils.getAsyncHttp(this))
    }

    override fun isFloatingButtonVisible(): Boolean = true

    private fun extractDate(): Calendar {
        // Starts from the current moment and replaces only year, month and day, so the time of day
        // stays as now.
        val calendar = Calendar.getInstance(Locale.UK)
        LogApp.debug("dateFormat", "currDate $currDate")
        LogApp.debug("dateFormat", "DateFormat $day.$month.$year")
        calendar.set(Calendar.YEAR, year)
        // Calendar.MONTH is zero-based, so stored month 3 becomes 2.
        calendar.set(Calendar.MONTH, this.month - 1)
        calendar.set(Calendar.DAY_OF_MONTH, this.day)
        return calendar
    }

    private fun initPickerList(){
        // Produces 21 entries: 0.0, 0.5, … 9.5, 10.0. The i<10 check leaves out 10.5, and six
        // spaces separate each number from the unit.
        for(i in 0..10){
            this.amountsBottle.add("$i.0"+TextUtils.getEmptySpaces(6)+ getString(R.string.child_manage_bottles_oz))
            if(i<10)
                this.amountsBottle.add("$i.5"+TextUtils.getEmptySpaces(6)+ getString(R.string.child_manage_bottles_oz))
        }
        // The picker starts at "0.0" plus the unit.
        additionalElement = AdditionalElement(getString(R.string.bottleFeeds_overviewView_helper_OuncesDrunk), "0.0 "+ getString(R.string.child_manage_bottles_oz), this.amountsBottle)
    }

    /**
     * Despite its name, sleepId receives the child's id. Deletion is keyed by child, time, amount
     * and date, and i is the list position.
     */
    private fun showDialogDelete(sleepId: Long, time: String, drunk: String, date: String, i: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, id -> presenter.deleteBottlesChildren(sleepId, time, drunk, date, i) }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, id -> dialog.dismiss() }

        val alert = builder.create()
        alert.setTitle(getString(R.string.application_alert_warning))
        alert.setMessage(getString(R.string.application_alert_deleting))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    /**
     * A null list clears every row, so the empty state shows. The same backing list is refilled on
     * each call.
     */
    override fun showBottles(bottleValueList: List<BottlesValue>?) {
        val items = bottleValueList?.map {
            BottlesAddItem(it.id, presenter.isParentMode, onBtnEditClick, onBtnDeleteClick , it)
        }
        flexibleItemsList.clear()
        if (items != null)
            flexibleItemsList.addAll(items)
        updateAdapter(flexibleItemsList)
    }

    /**
     * The result is ignored and the whole day is fetched again.
     */
    override fun onBottleAdded(result: String?) {
        localBroadcastManager.sendBroadcast(Intent("bottleChanged"))
        reloadDay()
    }

    override fun onAlertDialogBtnPositiveClick(alertType: AlertType) {
        super.onAlertDialogBtnPositiveClick(alertType)
        // Only network-connection alerts retry the day's load.
        if (alertType == AlertType.NETWORK_CONNECTION) {
            reloadDay()
        }
    }

    private fun reloadDay() {
        val parentMode = presenter.isParentMode
        if (!parentMode)
            // Arguments are passed in the order month, year, day.
            presenter.showCalendar(child.id!!, month, year, day)
        else
            presenter.showCalendarParent(child.id!!, month, year, day)
    }

    override fun onBottleRemoved(position: Int) {
        localBroadcastManager.sendBroadcast(Intent("bottleChanged"))
        // The row is removed locally instead of refetching the day. The empty view is then updated
        // with the remaining count.
        flexibleAdapter.removeItem(position)
        onUpdateEmptyView(flexibleAdapter.mainItemCount)
    }

    /**
     * Opens the dialog without an edit id, so its broadcast goes to the add branch.
     */
    override fun onFooterButtonClick() {
        BottomSheetInputDialog
                .newInstance(child, additionalElement)
                .show(this.supportFragmentManager, "BottomDialogFragment")
    }
}
