/*
 * Shows a meals calendar for one invoice inside an expandable list row, with a badge on each day
 * giving its count of active meals. At construction the item points a shared Calendar at the start
 * of the invoice date range. When the view holder is created, it fixes the widget's allowed range,
 * view mode and closure days once. Each bind rebuilds the day counts and gives the widget a
 * listener that reads those counts back per day, and a tapped date is passed on to the
 * constructor's listener.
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

/**
 * The view holder is built from the invoice type, the date range and the response's closure dates,
 * while the response's meal days are read again on every bind; listener receives each date the
 * user selects.
 */
class MealsCalendarItem(
    id: String,
    private val context: Context,
    private val data: InvoicesManageResponse,
    private val invoice: Invoice,
    private val listener: (Date) -> Unit,
    private val calendarListener: InvoiceCalendarListener
) : BaseExpandableItem<MealsCalendarItem.MealsInfoItemViewHolder>(id) {

    var isHelperVisible = false
    /**
     * This is the date the widget is moved to on each bind; init sets it from the first entry of
     * the invoice date range when there is one.
     */
    val calendar = TotalApp.getCalendar()
    private val events = mutableListOf<BaseDailyCalendarEvent>()

    init {
        invoice.dateRange?.let {
            if (it.isNotEmpty()) {
                calendar.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(it[0])
            }
            // Termly invoices open on the first day of the starting month, so a range starting on
            // the 14th shows the widget at day 1; this runs only when dateRange is non-null, even
            // if it is empty.
            if (InvoiceType.termly == invoice.invoiceType) calendar[Calendar.DAY_OF_MONTH] = 1
        }
    }

    /**
     * Because this is a getter, every access builds a new listener object, but all of them read
     * the same events list and so see the counts from the latest bind.
     */
    private val widgetListener: CalendarWidgetListener
        get() = object : CalendarWidgetListener {
            override fun onCalendarDateSelected(calendarWidget: CalendarWidget, date: Date) {
                listener(date)
            }

            override fun onCalendarNavToDate(calendarWidget: CalendarWidget, date: Date) {
            }

            override fun getCalendarEvents(
                calendarWidget: CalendarWidget,
                date: Date
            ): CalendarEventsCount {
                // Dates are matched by equality, so the widget's date must equal the Date parsed
                // from the meal day exactly; a day with no matching entry gets a count of 0.
                val dayEvent = events.firstOrNull {
                    it.date == date
                }
                return CalendarEventsCount(
                    dayEvent?.count ?: 0,
                    ContextCompat.getColor(context, R.color.badge_blue)
                )
            }
        }

    class MealsInfoItemViewHolder(
        view: View,
        adapter: FlexibleAdapter<out IFlexible<*>>,
        invoiceType: InvoiceType,
        dateRange: List<String>?,
        closureDates: List<ClosureDate>?
    ) : BaseExpandableViewHolder(view, adapter) {
        /**
         * The widget is configured once, when the holder is created, so its range, mode and
         * closure days come from the item that created the holder; binds change only the date, the
         * listeners and the events.
         */
        val calendarWidget = view.findViewById<CalendarWidget>(R.id.meals_info_calendar).apply {
            setInvoiceMode()
            // The first and second entries of dateRange set the lowest and highest dates the
            // widget allows in invoice mode.
            val minDate = Calendar.getInstance()
                .apply {
                    timeInMillis =
                        DateTimeFormatter.getMillisForInitialDateFormat(dateRange?.get(0))
                }
            val maxDate = Calendar.getInstance()
                .apply {
                    timeInMillis =
                        DateTimeFormatter.getMillisForInitialDateFormat(dateRange?.get(1))
                }
            setInvoiceMinDate(minDate)
            setInvoiceMaxDate(maxDate)
            setAllowFutureDates(true)
            setDateTitleClickable(false)
            val closureDatesStr = arrayListOf<String>()
            closureDates?.forEach {
                closureDatesStr.add(it.date)
            }
            setClosureDays(closureDatesStr)
            setAutoselectWeekFirstDay(false)
            // Weekly and monthly invoices turn off month navigation and stay on their one period,
            // while any other type, termly included, only sets the month view and leaves
            // navigation as the widget has it.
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
            setDoShowEventsCountBadges(true)
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MealsInfoItemViewHolder {
        return MealsInfoItemViewHolder(
            view,
            adapter,
            invoice.invoiceType,
            invoice.dateRange,
            data.closureDates
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_meals_info_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: MealsInfoItemViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // The list is cleared first so that binding the same item again does not stack duplicate
        // days.
        events.clear()
        data.mealDays?.forEach { mealDay ->
            val mealsCount = mealDay.meals.filter {
                it.active ?: false
            }.size
            if (mealsCount > 0) {
                events.add(
                    BaseDailyCalendarEvent(
                        DateTimeFormatter.getDate(mealDay.date),
                        mealsCount
                    )
                )
            }
        }

        // The events are rebuilt above before the widget gets its listener and date, so its
        // per-day count lookups use this bind's counts.
        holder.calendarWidget.apply {
            setCalendarWidgetListener(widgetListener)
            setInvoiceCalendarListener(calendarListener)
            setPrimaryBadgeBackground(ImageUtils.getDrawableCompat(
                holder.contentView.context, R.drawable.calendar_widget_bg_badge_wet
            ))
            setDate(calendar)
            updateMonthDayViews()
            setDailyEvents(events)
        }
    }

}
