/*
 * Wrapper for the labels list from the calendar label request; the list may be null.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class CalendarLabelData(
    val labels: List<Labels>?
)
