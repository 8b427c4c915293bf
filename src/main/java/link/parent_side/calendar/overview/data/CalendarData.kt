/*
 * Holds one calendar payload's events, groups and labels; only the events list may be null.
 */
package link.parent_side.calendar.overview.data

import link.parent_side.calendar.overview.model.CalendarLabel

data class CalendarData(
    val events: List<CalendarEventEntity>?,
    val groups: List<CalendarGroup>,
    val labels: List<CalendarLabel>
)
