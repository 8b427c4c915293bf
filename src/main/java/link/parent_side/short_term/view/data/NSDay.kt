/*
 * One plan day, given as a date string and its weekday number.
 */
package link.parent_side.short_term.view.data

data class NSDay(
        val date: String,
        val weekDayNumber: Long
)
