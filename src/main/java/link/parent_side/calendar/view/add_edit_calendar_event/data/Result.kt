/*
 * Holds a nullable success flag and a nullable message describing an outcome.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class Result(
    val success: Boolean?,
    val message: String?
)
