package link.parent_side.short_term.view.models

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.parent_side.short_term.getDateFormatMMMdd

/**
 * One day of the plan's week in the day picker; the picker shows toString, e.g. "Mon, Mar 01 2021".
 */
class ShortTermDate(val date_2: Date) : Serializable {

    override fun toString(): String {
        val calendar = Calendar.getInstance()
        calendar.time = date_2
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US) + ", " +
                getDateFormatMMMdd(date_2.time) + " " + calendar.get(Calendar.YEAR)
    }
}
