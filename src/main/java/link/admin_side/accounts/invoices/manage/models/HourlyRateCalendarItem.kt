/*
 * Shows the provision days of an invoice in a calendar widget inside a list row. The view holder
 * configures the widget once, when it is created: minimum and maximum dates from the invoice
 * range, closure days, and week or month view chosen by invoice type. Each bind rebuilds an events
 * list from the response's provision days, and the widget listener reads that list to draw a badge
 * count per date. Tapped dates are passed to the listener lambda, and calendarListener is handed
 * to the widget unchanged.
 */
package link.admin_side.accounts.invoices.manage.models

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar
import java.util.Date

import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.daily.BaseDailyCalendarEvent
import link.babysdays.R
import link.general.TotalApp
import link.general.robotocalendar.CalendarEventsCount
import link.general.robotocalendar.CalendarWidget
import link.general.robotocalendar.CalendarWidgetListener
import link.general.robotocalendar.InvoiceCalendarListener
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.utils.DateTimeFormatter
import link.general.utils.ImageUtils

class HourlyRateCalendarItem(
    id: String,
    private val context: Context,
    private val data: InvoicesManageResponse,
    private val invoice: Invoice,
    private val listener: (Date) -> Unit,
    private val calendarListener: InvoiceCalendarListener
) : BaseExpandableItem<HourlyRateCalendarItem.HourlyRateCalculationViewHolder>(id) {

    /**
     * Written by bindViewHolder and read by the widget listener. It is cleared at the start of
     * each bind so a rebind does not add duplicate events.
     */
    private val events = mutableListOf<BaseDailyCalendarEvent>()
    /**
     * The shown date starts from the app calendar and moves to the first range date when there is
     * one. For termly invoices the day of the month is then set to 1, for example a range starting
     * on the 15th shows the 1st of that month; this also runs when the range is present but empty.
     */
    val calendar = TotalApp.getCalendar().apply {
        invoice.dateRange?.let {
            if (it.isNotEmpty()) {
                val calendarDate = DateTimeFormatter.getMillisForInitialDateFormat(it[0])
                timeInMillis = calendarDate
            }
            if(InvoiceType.termly == invoice.invoiceType){
                set(Calendar.DAY_OF_MONTH, 1)
            }
        }
    }

    /**
     * A new listener object is built on each call, so every bind installs a fresh one bound to
     * this item's events.
     */
    private fun getCalendarListener(): CalendarWidgetListener{
        return object : CalendarWidgetListener {
            override fun onCalendarDateSelected(calendarWidget: CalendarWidget, date: Date) {
                listener.invoke(date)
            }

            override fun getCalendarEvents(calendarWidget: CalendarWidget, date: Date): CalendarEventsCount {
                // Events are matched by exact Date equality, and a date with no matching event
                // gets a count of 0.
                return CalendarEventsCount(events.find { it.date == date }?.count ?: 0,ContextCompat.getColor(context, R.color.badge_blue))
            }

            /**
             * Navigation needs no handling here.
             */
            override fun onCalendarNavToDate(calendarWidget: CalendarWidget, date: Date) { }
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): HourlyRateCalculationViewHolder {
        // The type, range and closures are captured when the holder is built, so later changes to
        // them do not reach an existing holder's widget.
        return HourlyRateCalculationViewHolder(view, adapter, invoice.invoiceType, invoice.dateRange, data.closureDates)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: HourlyRateCalculationViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        events.clear()
        data.provisionDays?.forEach { day ->
            val qty = day.sessions?.count { it.minutes > 0 } ?: 0
            val sessions = day.sessions
            // Every day with a non-empty sessions list gets an event, and the count is the number
            // of sessions with minutes above 0. For example, minutes 30, 0 and 45 give a count of
            // 2, and a day whose sessions all have 0 minutes still gets an event with count 0.
            if(sessions?.isNotEmpty() == true){
                events.add(BaseDailyCalendarEvent(DateTimeFormatter.getDate(day.date), qty))
            }
        }

        holder.calendarWidget.setCalendarWidgetListener(getCalendarListener())
        holder.calendarWidget.setInvoiceCalendarListener(calendarListener)
        holder.calendarWidget.setPrimaryBadgeBackground(ImageUtils.getDrawableCompat(holder.contentView.context, R.drawable.calendar_widget_bg_badge_wet))
        holder.calendarWidget.setDate(calendar)
        holder.calendarWidget.updateMonthDayViews()
        holder.calendarWidget.setDailyEvents(events)
    }

    override fun getLayoutRes(): Int = R.layout.layout_create_invoice_hourly_rates_calendar_item

    class HourlyRateCalculationViewHolder(val view: View, adapter: FlexibleAdapter<out IFlexible<*>>, invoiceType: InvoiceType, dateRange: List<String>?,
                                          closureDates: List<ClosureDate>?): BaseExpandableViewHolder(view, adapter) {
        val calendarWidget: CalendarWidget = view.findViewById(R.id.hourly_rates_calendar)

        init {
            with(calendarWidget) {
                setInvoiceMode()
                // The first and second dates of the range set the minimum and maximum. A missing
                // entry is read as null.
                val invoiceStart = Calendar.getInstance().apply { timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(dateRange?.getOrNull(0)) }
                setInvoiceMinDate(invoiceStart)
                val invoiceEnd = Calendar.getInstance().apply { timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(dateRange?.getOrNull(1)) }
                setInvoiceMaxDate(invoiceEnd)
                setAllowFutureDates(true)
                setDateTitleClickable(false)
                // Only each closure's date string is passed to the widget.
                val closures = arrayListOf<String>().apply {
                    closureDates?.forEach { d -> add(d.date) }
                }
                setClosureDays(closures)
                setAutoselectWeekFirstDay(false)
                // Weekly and monthly invoices lock month navigation. Any other type, termly
                // included, gets a month view that can still be navigated.
                when (invoiceType) {
                    InvoiceType.weekly -> {
                        setWeekView()
                        setMonthNavDisabled(true)
                    }
                    InvoiceType.monthly -> {
                        setMonthView()
                        setMonthNavDisabled(true)
                    }
                    else -> {
                        setMonthView()
                    }
                }
                // Badges are turned on so the counts from getCalendarEvents are drawn.
                setDoShowEventsCountBadges(true)
            }
        }
    }
}
