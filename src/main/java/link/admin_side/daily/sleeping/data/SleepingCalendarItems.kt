package link.admin_side.daily.sleeping.data

/**
 * Gson model of a child's sleeps month, wrapping the calendar and its dates.
 */
class SleepingCalendarItems {
    var calendar: SleepingCalendar? = null
}
