/*
 * A single calendar group with a non-null numeric id and title.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class Group(
    val id: Int,
    val title: String
)
