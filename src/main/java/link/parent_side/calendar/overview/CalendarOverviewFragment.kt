/*
 * Shows a month calendar whose day badges count loaded events, with a list below it of the events
 * on the selected day. initData, month navigation and a successful add each ask the presenter for
 * one month, keyed as year and two-digit month joined by a dash. The presenter answers through
 * showResult, which stores the events, refreshes the widget's day views and rebuilds the list. The
 * events field stays null until the first answer, so the badge and list code treat null as no
 * events.
 */
package link.parent_side.calendar.overview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.MenuOption
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.CalendarWidgetListener
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.CardButtonsListener
import link.general.ui.view.InfocellHelperView
import link.general.utils.ImageUtils
import link.parent_side.calendar.overview.model.CalendarOverviewHeader
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventActivity
import link.parent_side.calendar.view.pending_events.PendingEventsViewActivity
import link.parent_side.calendar.view.pending_events.models.CalendarEventsViewItem

import moxy.presenter.InjectPresenter

class CalendarOverviewFragment : BaseOverviewFragment(), CalendarOverviewContract, CalendarWidgetListener,
  CardButtonsListener<PSCalendarEvent>, DialogItemClickListener<PSCalendarEvent> {
    /**
     * Set by the Moxy presenter binder; as a lateinit property it throws if read before that
     * binding.
     */
    @InjectPresenter
    internal lateinit var presenter: CalendarOverviewPresenter
    private lateinit var calendarWidget: CalendarWidget
    /**
     * Events of the last loaded month; null until showResult first runs, then replaced whole on
     * each load.
     */
    private var events: ArrayList<PSCalendarEvent>? = null
    /**
     * Starts at the current moment and is changed by day taps and month navigation; it filters the
     * list, picks the month to reload after an add and is the start date handed to the add screen.
     */
    var selectedCalendarDate: Date = Calendar.getInstance().time

    override fun getLayoutRes() = R.layout.activity_calendar_overview

    override fun initData() {
        // Loads the month that holds today's date.
        val sdf = SimpleDateFormat("yyyy-MM", Locale.UK)
        presenter.getEvents(sdf.format(Date()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        calendarWidget = view.findViewById(R.id.calendarView)
        calendarWidget.setPrimaryBadgeBackground(ImageUtils.getDrawableCompat(activity, R.drawable.calendar_widget_bg_badge_wet))
        calendarWidget.setMonthView()
        calendarWidget.setCalendarWidgetListener(this)
        calendarWidget.setAllowFutureDates(true)
        infocellHelperView = view.findViewById<InfocellHelperView>(R.id.calendar_overview_infocell)
        setListHeader(CalendarOverviewHeader())
        setTextToInfoCell()
    }

    override fun getToolbarTitleRes() = R.string.calendar_calendar_toolbar

    override fun isFloatingButtonVisible() = true

    private fun setTextToInfoCell() {
        val months = DateFormatSymbols(Locale.UK).months
        // Calendar.MONTH is zero-based, matching the index of the months array, so a month value
        // of 2 picks March; month and year both come from the widget's navCalendar.
        val currentMonth = months[calendarWidget.navCalendar[Calendar.MONTH]]

        infocellHelperView!!.text =
          getString(R.string.calendar_view_infocell_android, "$currentMonth ${calendarWidget.navCalendar[Calendar.YEAR]}")
    }

    override fun onCalendarDateSelected(calendarWidget: CalendarWidget, date: Date) {
        selectedCalendarDate = date
        updateEventsList()
    }

    /**
     * Navigation moves the selection to the new date, refetches that month and relabels the info
     * cell; the list is rebuilt only when the fetch answers through showResult.
     */
    override fun onCalendarNavToDate(calendarWidget: CalendarWidget, date: Date) {
        changeMonthOnCalendar(date)
        setTextToInfoCell()
    }

    /**
     * Matches events by day of month only, ignoring month and year: with events on the 14th, the
     * 14th and the 3rd, any date on the 14th gets a count of 2. Before the first load the count is
     * 0.
     */
    override fun getCalendarEvents(calendarWidget: CalendarWidget, date: Date): CalendarEventsCount {
        val calendar = TotalApp.getCalendar()
        calendar.time = date
        val day = calendar[Calendar.DAY_OF_MONTH]
        return if (events != null) {
            var size = 0
            for (pendingEvent in events!!) {
                val c = CalendarWidget.getCalendarFromStringDate(pendingEvent.eventDate)
                if (c[Calendar.DAY_OF_MONTH] == day)
                    size++
            }
            CalendarEventsCount(size)
        } else CalendarEventsCount(0)
    }

    private fun changeMonthOnCalendar(date: Date) {
        val calendar = TotalApp.getCalendar()
        calendar.time = date
        selectedCalendarDate = date
        calendarWidget.setDate(calendar)
        val sdf = SimpleDateFormat("yyyy-MM", Locale.UK)
        presenter.getEvents(sdf.format(calendar.time))
    }

    override fun showResult(items: List<PSCalendarEvent>) {
        // Stores the loaded events first, since the widget refresh and the list rebuild both read
        // this field.
        events = items as ArrayList<PSCalendarEvent>?
        calendarWidget.updateMonthDayViews()
        updateEventsList()
    }

    fun updateEventsList() {
        // Rebuilds the whole list for selectedCalendarDate; a day with no events clears the list
        // through an empty adapter update.
        val events = getEventsSpecificDay(selectedCalendarDate)
        if (events.isNotEmpty()) {
            val items: MutableList<CalendarEventsViewItem> = mutableListOf()
            for (pendingEvent in events) {
                items.add(
                  CalendarEventsViewItem("PendingEventsViewItem${System.currentTimeMillis()}",
                    requireActivity(), this, pendingEvent))
            }
            updateAdapter(items)
        } else {
            updateAdapter(emptyList())
        }
    }

    private fun getEventsSpecificDay(date: Date): ArrayList<PSCalendarEvent> {
        val pendingEvents = ArrayList<PSCalendarEvent>()
        // Compares whole year-month-day strings, so unlike the badge count an event must match the
        // full date, not just the day of month.
        val sdfYearMonthDay = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
        // Events may not be loaded yet
        for (dayEvent in events ?: return pendingEvents) {
            if (sdfYearMonthDay.format(date) ==
              sdfYearMonthDay.format(CalendarWidget.getCalendarFromStringDate(dayEvent.eventDate).time)
            ) {
                pendingEvents.add(dayEvent)
            }
        }
        return pendingEvents
    }

    override fun getOptions(): ArrayList<MenuOption> {
        return super.getOptions().apply { add(MenuOption.viewPendingEvents) }
    }

    override fun handleOptionSelection(optionId: Int) {
        if (optionId == MenuOption.viewPendingEvents.id) {
            startActivity(Intent(activity, PendingEventsViewActivity::class.java))
        }
    }

    override fun onLACButton1Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        // Both card callbacks open the same sheet, and only when card info is present; a null
        // cardInfo does nothing.
        cardInfo?.apply {
            onCalendarItemClicked(item, this)
        }
    }

    override fun onLACMenuClicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        cardInfo?.apply {
            onCalendarItemClicked(item, this)
        }
    }

    override fun onItemClicked(id: Int, item: PSCalendarEvent?, cardInfo: CardInfo?, position: Int) {}

    private fun onCalendarItemClicked(pendingEvent: PSCalendarEvent, cardInfo: CardInfo) {
        val listDialogOptions = ArrayList<BottomSheetDialogItem>()
        // Builds a bottom sheet holding the event and its card info, with this fragment as the
        // item click listener.
        val dialog = BottomSheetFragment.newInstance(
          listDialogOptions,
          this,
          pendingEvent,
          cardInfo
        )
        dialog.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onFooterButtonClick() {
        val intent = Intent(requireActivity(), AddEditCalendarEventActivity::class.java)
        // Passes the selected date as epoch milliseconds under the key "PendingEventDate".
        intent.putExtra("PendingEventDate", selectedCalendarDate.time)
        startActivityForResult(intent, CALENDAR_EVENT_ADDED_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the add screen triggers a reload, of the month containing
        // selectedCalendarDate.
        if (requestCode == CALENDAR_EVENT_ADDED_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val sdf = SimpleDateFormat("yyyy-MM", Locale.UK)
            presenter.getEvents(sdf.format(selectedCalendarDate))
        }
    }

    companion object {
        private const val CALENDAR_EVENT_ADDED_REQUEST_CODE = 1022
    }
}
