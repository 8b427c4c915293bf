package link.general.models

import link.general.utils.DateTimeFormatter
import java.io.Serializable
import java.util.Date

/**
 * Convenience class for matching up months and weeks nicely and having quick access to data
 * as well as the benefits of a data class for nicer comparisons
 */
data class BaseMonth (
        val year: Int,
        val number: Int,
        val isCurrent: Boolean = false,
        val dateRange: DateRange,
        val weeks: List<BaseWeek>
    ) : Serializable {

    fun getWeekByNumber(number: Int): BaseWeek? {
        return this.weeks.firstOrNull { it.number == number }
    }

    /**
     * Weeks are sorted by number because the list order is not assumed; first() throws if weeks is
     * empty.
     */
    fun getMonthStart(): Date {
        return DateTimeFormatter.getDate(weeks.sortedBy { it.number }.first().dateRange.start)
    }

    /**
     * Takes the end of the highest-numbered week, with the same empty-list failure as
     * getMonthStart.
     */
    fun getMonthEnd(): Date {
        return DateTimeFormatter.getDate(weeks.sortedBy { it.number }.last().dateRange.end)
    }
}
