/*
 * Request body shared by creating and updating a pending calendar event; every field is nullable.
 */
package link.parent_side.calendar.view.add_edit_calendar_event.data

data class AddUpdateCalendarPendingRequest(
    val title: String?,
    val description: String?,
    val labelId: Int?,
    val groupId: Int?,
    val date: String?,
    val endDate: String?,
    val recurringStopDate: String?,
    val recurringDays: Int?
)
