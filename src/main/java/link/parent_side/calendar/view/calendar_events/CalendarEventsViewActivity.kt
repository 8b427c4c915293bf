/*
 * Shows one day's calendar events as a title-sorted list under a date header, with a footer button
 * that opens the add/edit screen for that day. onCreate takes its events from one of three intent
 * sources in turn: a date with a ready event list, a JSON feed string mapped through
 * CalendarEventsMapper, or a push model whose option id makes the presenter fetch the event, which
 * later reaches showResult through the view state. Any missing source ends in the same error text.
 * dateSelected is shared state: onCreate and showResult set it, the header mirrors it and the
 * footer button passes it on.
 */
package link.parent_side.calendar.view.calendar_events

import android.content.Intent
import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale

import link.admin_side.daily.ItemOverviewActionable
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.robotocalendar.CalendarEvent
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.CardButtonsListener
import link.general.utils.DateTimeFormatter
import link.parent_side.calendar.overview.data.CalendarEventsMapper
import link.parent_side.calendar.overview.data.CalendarResponse
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventActivity
import link.parent_side.calendar.view.pending_events.models.CalendarEventsViewHeader
import link.parent_side.calendar.view.pending_events.models.CalendarEventsViewItem

import moxy.presenter.InjectPresenter

class CalendarEventsViewActivity : BaseOverviewActivity(),
    CalendarEventsViewContract, ItemOverviewActionable<PSCalendarEvent>,
    CardButtonsListener<PSCalendarEvent>,
    DialogItemClickListener<PSCalendarEvent> {
    @InjectPresenter
    internal lateinit var presenter: CalendarEventsViewPresenter
    private val flexibleItemsList = ArrayList<AbstractFlexibleItem<*>>()
    /**
     * Epoch milliseconds of the shown day, defaulting to now; the safe cast makes an assignment
     * harmless while no header is set.
     */
    var dateSelected = Calendar.getInstance().timeInMillis
        set(value) {
            field = value
            (listHeader as? CalendarEventsViewHeader)?.setDate(value)
        }
    private val yyyyMMddSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    /**
     * Error text used by every path that finds no events.
     */
    private val commonErrorMsg = "No data!"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops setup when the activity is already finishing after super.onCreate, so no UI is
        // built.
        if (isFinishing) {
            return
        }

        val extras = intent.extras
        if (extras == null) {
            showError(commonErrorMsg)
            return
        }
        // The header is built from dateSelected here; each later dateSelected is passed on to it.
        initUI()

        // Both keys are required; the given list is shown as is, with no network call.
        if (extras.containsKey(SELECTED_DATE) && extras.containsKey(SELECTED_DATE_EVENTS)) {
            dateSelected = extras.getLong(SELECTED_DATE, Calendar.getInstance().timeInMillis)
            updateAdapter(createFlexibleList(extras.getParcelableArrayList(
                SELECTED_DATE_EVENTS
            )))
            return
        } else if (extras.containsKey(FEED_DATA)) {
            val json = extras.getString(FEED_DATA)
            // component1 reads the first property of CalendarResponse; null there means the feed
            // held no data.
            val calendarResponse = gson.fromJson(json, CalendarResponse::class.java)
            val data = calendarResponse.component1()
            if (data == null) {
                showError(commonErrorMsg)
                return
            } else {
                val remoteDataMapper = CalendarEventsMapper(data)
                val baseObjects = remoteDataMapper.transform()
                showResult(baseObjects)
                return
            }
        } else if (pushModel != null) {
            // With no option the error shows at once; otherwise the result arrives later through
            // showResult.
            pushModel?.option?.let { presenter.getCalendarEvent(it.id.toLong()) } ?: showError(commonErrorMsg)
        } else {
            showError(commonErrorMsg)
            return
        }
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.calendar_view_toolbar))
        setListHeader(CalendarEventsViewHeader(dateSelected))
        initAdapter()
    }

    /**
     * Reuses the one flexibleItemsList field and clears it first, so every call returns the same
     * list instance and earlier items are dropped. The input is sorted in place, and each item id
     * carries the event id, e.g. id 7 gives PendingEventsViewItem7.
     */
    private fun createFlexibleList(list: List<PSCalendarEvent>?): List<AbstractFlexibleItem<*>> {
        flexibleItemsList.clear()

        if (list == null || list.isEmpty()) {
            return flexibleItemsList
        }

        Collections.sort(list, BY_TITLE_ASCENDING)

        var item: CalendarEventsViewItem
        for (i in 0 until list.size) {
            item = CalendarEventsViewItem(
                "PendingEventsViewItem" + list[i].id,
                this, this, list[i]
            )
            flexibleItemsList.add(item)
        }
        return flexibleItemsList
    }

    override fun onFooterButtonClick() {
        startActivity(
            Intent(this, AddEditCalendarEventActivity::
            class.java)
                .putExtra("PendingEventDate", dateSelected))
    }

    override fun isFloatingButtonVisible() = true

    /**
     * Parses with DateTimeFormatter.timeZoneDateFormat; a parse failure returns 0, the epoch
     * start.
     */
    private fun geTimeMillisDateFromStringDate(date: String): Long {
        var dateObj: Date? = null
        try {
            dateObj = DateTimeFormatter.timeZoneDateFormat.parse(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        if (dateObj == null) {
            return 0
        }

        val calendar = Calendar.getInstance()
        calendar.time = dateObj
        return calendar.timeInMillis
    }

    /**
     * An empty list shows the error yet still clears the adapter; otherwise the first event's date
     * becomes the selected day, and a null date there throws.
     */
    override fun showResult(events: List<PSCalendarEvent>) {
        if (events.isEmpty()) {
            showError(commonErrorMsg)
        } else {
            dateSelected = geTimeMillisDateFromStringDate(events[0].date!!)
        }
        updateAdapter(createFlexibleList(events))
    }

    override fun onLACButton1Clicked(
        item: PSCalendarEvent,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        viewButtonClicked(item)
    }

    override fun onLACMenuClicked(
        item: PSCalendarEvent,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        // Opens the sheet with an empty item list, passing the event and its card info along.
        BottomSheetFragment.newInstance(
            ArrayList<BottomSheetDialogItem>(), this, item,
            cardInfo
        ).show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun addButtonClicked(item: PSCalendarEvent) {
    }

    override fun onItemClicked(id: Int, item: PSCalendarEvent?, cardInfo: CardInfo?, position: Int) {
    }

    override fun viewButtonClicked(item: PSCalendarEvent) {
    }

    companion object {
        /**
         * Intent extra keys read in onCreate.
         */
        const val FEED_DATA = "FeedData"
        const val SELECTED_DATE = "SelectedDate"
        const val SELECTED_DATE_EVENTS = "SelectedDateEvents"
        /**
         * Orders by title; when either title is null the pair compares equal, so those events get
         * no defined place among the others.
         */
        val BY_TITLE_ASCENDING = Comparator<CalendarEvent> { o1, o2 ->
            if (o1?.title == null || o2?.title == null)
                0
            else
                o1.title.compareTo(o2.title)
        }
    }
}
