/*
 * A single calendar label carrying its own id, a groupId and a title.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class Labels(
    val id: Int,
    val groupId: Int,
    val title: String
)
