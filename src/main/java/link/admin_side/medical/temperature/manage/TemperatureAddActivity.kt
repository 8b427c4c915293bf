/*
 * Shows one person's temperature records for a single day and lets the user add a reading, edit a
 * record's note or delete a record. getData chooses the source: records passed in the intent, a
 * JSON feed response, or a push model. It then either fills the list at once or asks the presenter
 * for the day's data. The presenter's callbacks change takings, and updateAdapter rebuilds fList
 * from it. The bottom sheet dialog reports back through the local broadcast
 * "BottomSheetInputDialogAction", which broadcastNotes routes to presenter.editNote or addRecord;
 * each add or delete then broadcasts "temperatureChanged".
 */
package link.admin_side.medical.temperature.manage

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Date

import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.admin_side.medical.temperature.PersonType
import link.admin_side.medical.temperature.TemperatureDayMonthResponse
import link.admin_side.medical.temperature.TemperatureUtils
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper
import link.admin_side.medical.temperature.data.Child
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureRecord
import link.admin_side.medical.temperature.manage.models.TemperatureAddHeader
import link.admin_side.medical.temperature.manage.models.TemperatureAddListItem
import link.admin_side.setting.risk_assessments.DateFormatter
import link.babysdays.R
import link.general.LogApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetInputDialog
import link.general.ui.interfaces.FooterButtonActionable
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

class TemperatureAddActivity : BaseOverviewActivity(), TemperatureAddContract, FlexibleAdapter.OnUpdateListener, FooterButtonActionable {
    companion object {
        const val KEY_EXTRAS_FEED_RESPONSE_DATA = "feedData"
        const val KEY_EXTRAS_PERSON_TYPE = "personType"
        const val KEY_EXTRAS_PERSON = "person"
        const val KEY_EXTRAS_DATE = "date"
        const val KEY_EXTRAS_DATA = "takings"
    }

    /**
     * Defaults to a child until getData reads a person type from the intent, feed or push data;
     * its name is what gets sent to the presenter.
     */
    private var personType = PersonType.child
    private var childId: Long = 0
    private var date = Date()
    /**
     * Holds the list items currently given to the adapter, one per record in takings, in the same
     * order; only updateAdapter adds to it.
     */
    private val fList: MutableList<AbstractFlexibleItem<*>> = ArrayList()
    /**
     * Starts at the moment the activity is created; the feed and push branches overwrite only
     * year, month and day, so the time of day stays at that moment.
     */
    private val currCalendar = Calendar.getInstance()
    private var pickedDay = 0

    /**
     * The day's records and the single source updateAdapter builds rows from; presenter callbacks
     * edit this list, never fList directly.
     */
    private val takings: MutableList<TemperatureRecord> = ArrayList()
    private var elements: MutableList<String> = ArrayList()

    @InjectPresenter
    lateinit var presenter: TemperatureAddPresenter

    /**
     * Assigned only in the person-extra branch of getData or by showResult with a non-null person,
     * and read by showEditDialog and onFooterButtonClick.
     */
    private lateinit var child: Child
    private lateinit var element: AdditionalElement

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Stops here when the base activity is already finishing, so no layout is set and no data
        // is requested.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.layout_base_list)
        initUI()
        getData()
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered only while the activity is in the foreground, so dialog
        // results are handled only between onResume and onPause.
        localBroadcastManager.registerReceiver(broadcastNotes, IntentFilter("BottomSheetInputDialogAction"))
    }

    override fun onPause() {
        super.onPause()
        localBroadcastManager.unregisterReceiver(broadcastNotes)
    }

    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(broadcastNotes)
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.temperature_add_toolbar_android,
                DateFormatter.getDayThMonYearFormat(date)))

        initPicker()

        setListHeader(TemperatureAddHeader())
        initAdapter()
    }

    private fun initPicker() {
        elements.clear()
        // The picker options come from TemperatureUtils, and the default option is the entry at
        // getDefaultValueIndex in that same list.
        elements.addAll(TemperatureUtils.getPossibleValuesList(this))

        element = AdditionalElement(getString(R.string.temperature_add_dialog_temperature),
                elements[TemperatureUtils.getDefaultValueIndex()],
                elements)
    }

    private fun getData() {
        val data = intent.extras
        if (data == null) {
            showError("No data")
        } else {
            // The person extra wins over the feed extra, which wins over the push model; when none
            // is present, "No data" is shown.
            if (data.containsKey(KEY_EXTRAS_PERSON)) {
                child = intent.getSerializableExtra(KEY_EXTRAS_PERSON) as Child
                childId = child.id
                personType = intent.getSerializableExtra(KEY_EXTRAS_PERSON_TYPE) as PersonType
                LogApp.debug("sleepChild", "childId $childId")
                if (intent.hasExtra(KEY_EXTRAS_DATE)) {
                    // The date extra is optional; without it the date stays at the moment of
                    // creation, and currCalendar is kept in step so pickedDay matches.
                    date = intent.getSerializableExtra(KEY_EXTRAS_DATE) as Date
                    currCalendar.time = date
                }

                setTextToActionBar(getString(R.string.temperature_add_toolbar_android,
                        DateFormatter.getDayThMonYearFormat(date)))

                pickedDay = currCalendar[Calendar.DAY_OF_MONTH]

                // A null list here means no records were passed in, so the day is fetched from the
                // server instead of shown directly.
                val children: MutableList<TemperatureRecord>? = intent.getSerializableExtra(KEY_EXTRAS_DATA) as ArrayList<TemperatureRecord>?

                if (children != null) {
                    takings.addAll(children)

                    setRequestInProgress(false)
                    updateAdapter()
                } else {
                    presenter.getByDate(childId, personType.name, date)
                }
            } else if (data.containsKey(KEY_EXTRAS_FEED_RESPONSE_DATA)) {
                val string = data.getString(KEY_EXTRAS_FEED_RESPONSE_DATA)
                val response = gson.fromJson(string, TemperatureDayMonthResponse::class.java)
                val children = response.data
                val transformed: TemperatureRecord
                // If the feed response has no records, nothing else happens: no request is made
                // and no error is shown.
                if (children.records.isNotEmpty()) {
                    transformed = children.records[0]

                    childId = transformed.personId
                    personType = transformed.personType
                    val responseDate = Calendar.getInstance()
                    // Only the date part is copied. For example, a record at 14:30 on the 3rd,
                    // opened at 09:00 on the 10th, gives a date of the 3rd at 09:00.
                    responseDate.time = DateTimeFormatter.getDate(transformed.datetime)
                    currCalendar[Calendar.YEAR] = responseDate[Calendar.YEAR]
                    currCalendar[Calendar.MONTH] = responseDate[Calendar.MONTH]
                    currCalendar[Calendar.DAY_OF_MONTH] = responseDate[Calendar.DAY_OF_MONTH]
                    date = currCalendar.time
                    setTextToActionBar(getString(R.string.temperature_add_toolbar_android,
                            DateFormatter.getDayThMonYearFormat(date)))

                    currCalendar.time = date
                    pickedDay = currCalendar[Calendar.DAY_OF_MONTH]
                    // A response that already carries the child is mapped and shown directly;
                    // otherwise the same day is requested by person id and type.
                    if (children.child != null) {
                        showResult(TemperatureCalendarMapper(children).transform())
                    } else {
                        presenter.getByDate(childId, personType.name, date)
                    }
                }
            } else if (pushModel != null) {
                if (pushModel!!.option == null) {
                    showError("No data")
                } else {
                    LogApp.debug("PushBaby", "pushModel.getMessageId() ${pushModel!!.messageId}")
                    LogApp.debug("PushBaby", "childId: ${pushModel?.option?.childId}" +
                            " day ${pushModel?.option?.day} month ${pushModel?.option?.month} year ${pushModel?.option?.year} currDate $date")

                    // The person id is read from option.id rather than option.childId, and the
                    // type falls back to the child type when absent.
                    val childIdStr = pushModel?.option?.id
                    val personTypeStr = pushModel?.option?.type ?: PersonType.child.name
                    val childDate = pushModel?.option?.date
                    // Without both an id and a date the screen cannot know what to load, so it
                    // closes. A non-numeric id or an unknown type name throws when converted.
                    if (childIdStr != null && childDate != null) {
                        childId = childIdStr.toLong()
                        personType = PersonType.valueOf(personTypeStr)
                        val responseDate = Calendar.getInstance()
                        responseDate.time = DateTimeFormatter.getDate(childDate)
                        currCalendar[Calendar.YEAR] = responseDate[Calendar.YEAR]
                        currCalendar[Calendar.MONTH] = responseDate[Calendar.MONTH]
                        currCalendar[Calendar.DAY_OF_MONTH] = responseDate[Calendar.DAY_OF_MONTH]
                        date = currCalendar.time
                        setTextToActionBar(getString(R.string.temperature_add_toolbar_android,
                                DateFormatter.getDayThMonYearFormat(date)))
                        pickedDay = currCalendar[Calendar.DAY_OF_MONTH]
                        presenter.getByDate(childId, personType.name, date)
                    } else {
                        finish()
                    }
                }
            } else {
                showError("No data")
            }
        }
    }

    private fun updateAdapter() {
        fList.clear()
        // Each row shows the record's time as hours and minutes, and its id is based on the record
        // id so the adapter can tell rows apart across rebuilds.
        if (takings.isNotEmpty()) {
            for (i in takings.indices) {
                val record = takings[i]
                val listItem = TemperatureAddListItem(this,
                        DateTimeFormatter.getHhMm(record.datetime),
                        record,
                        onEditClickListener,
                        onDeleteClickListener)
                listItem.setId("TemperatureAddListItem_" + record.id)
                fList.add(listItem)
            }
        }

        // This passes the rebuilt list to the base activity's updateAdapter overload, not a
        // recursive call.
        updateAdapter(fList)
    }

    private val onEditClickListener = View.OnClickListener {
        this@TemperatureAddActivity.onEditClicked(it)
    }

    private val onDeleteClickListener = View.OnClickListener {
        this@TemperatureAddActivity.onDeleteClicked(it)
    }

    fun onEditClicked(view: View) {
        // The row view's tag is expected to hold the TemperatureRecord it was built from; the
        // delete path reads the same tag.
        val item = view.tag as TemperatureRecord
        showEditDialog(item)
    }

    fun onDeleteClicked(view: View) {
        val dialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        // The dialog can only be closed with its buttons, and the record is read from the tag only
        // once deletion is confirmed.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                    dialog.dismiss()
                    val record = view.tag as TemperatureRecord
                    presenter.deleteRecord(record.id)
                }
                .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ -> dialog.dismiss() }
        dialog = builder.create()
        dialog.setTitle(getString(R.string.application_alert_warning))
        dialog.setMessage(getString(R.string.application_alert_deleting))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    override fun onRecordAdded(data: TemperatureAddResponseData?) {
        // The change broadcast is sent even when the response has no records.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("temperatureChanged"))

        val records = data?.records
        if (records != null && records.isNotEmpty()) {
            for (taking in records) {
                // contains relies on TemperatureRecord equality, so a record already in the list
                // is not added twice; new records go at the end.
                if (!takings.contains(taking)) {
                    takings.add(taking)
                }
            }

            updateAdapter()
        }
    }

    override fun onRecordDeleted(id: Long) {
        // The record is taken out of takings, and the matching row is taken out of the adapter and
        // fList in place, without rebuilding the whole list.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("temperatureChanged"))
        var record: TemperatureRecord? = null
        for (rec in takings) {
            if (rec.id == id) {
                record = rec
                break
            }
        }
        if (record != null) {
            takings.remove(record)
        }
        var item: TemperatureAddListItem? = null
        for (listItem in fList) {
            // The cast holds because updateAdapter puts only TemperatureAddListItem rows into
            // fList.
            val temperatureListItem = listItem as TemperatureAddListItem
            if (temperatureListItem.item.id == id) {
                item = temperatureListItem
                // The adapter position is the fList index plus one, one slot past the header set
                // in initUI; for example, the row at fList index 2 is removed at position 3.
                flexibleAdapter.removeItem(fList.indexOf(item) + 1)
                onUpdateEmptyView(fList.size)
                break
            }
        }
        if (item != null) {
            fList.remove(item)
        }
        hideProgress()
    }

    override fun onNoteEdited(takingId: Long, noteText: String) {
        // Only the first record with a matching id is updated, and the list is rebuilt; an unknown
        // id changes nothing.
        for (taking in takings) {
            if (taking.id == takingId) {
                taking.note = noteText
                updateAdapter()
                break
            }
        }
    }

    override fun showResult(person: Child?) {
        // A null person leaves takings as it was, but the adapter is still rebuilt from it; a
        // non-null person replaces the list, even with an empty one.
        person?.let {
            child = it
            childId = it.id
            takings.clear()
            val children = it.records

            if (children != null && children.isNotEmpty()) {
                takings.addAll(children)
            }
        }

        updateAdapter()
    }

    internal fun showEditDialog(item: TemperatureRecord) {
        val editNameDialogFragment = BottomSheetInputDialog.newInstance(child, item.id, item.note)
        editNameDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onFooterButtonClick() {
        // The add dialog gets the temperature picker built in initPicker, while the edit dialog
        // gets only the record id and its current note.
        val editNameDialogFragment = BottomSheetInputDialog.newInstance(child, element)
        editNameDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun isFloatingButtonVisible(): Boolean = true

    private val broadcastNotes = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the event extra only refreshes the adapter.
            if (intent.getSerializableExtra("BottomSheetInputDialogAction") != null) {
                val event = intent.getSerializableExtra("BottomSheetInputDialogAction") as BottomSheetInputEvent

                if (event.isEditMode) {
                    presenter.editNote(event.editId, event.note)
                } else {
                    // Only the first picked value is sent, converted by getAPIValue; the person
                    // type comes from this screen rather than from the event, and a missing date
                    // falls back to the current time.
                    presenter.addRecord(event.child.id, personType.name,
                            TemperatureUtils.getAPIValue(event.values[0]), event.date
                            ?: Date(), event.note)
                }
            } else {
                flexibleAdapter.notifyDataSetChanged()
            }
        }
    }
}
