/*
 * Wrapper for the groups list from the calendar groups request; the list may be null.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class CalendarGroupsData(
    val groups: List<Group>?
)
