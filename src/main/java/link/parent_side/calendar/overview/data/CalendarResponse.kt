/*
 * Wraps one calendar payload in a nullable data field.
 */
package link.parent_side.calendar.overview.data

data class CalendarResponse(
    val data: CalendarData?
)
