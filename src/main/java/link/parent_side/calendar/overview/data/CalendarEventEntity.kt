/*
 * A flat record of one calendar event, linked by id to a label, group, user and children; its
 * dates are kept as strings, and three of them are nullable.
 */
package link.parent_side.calendar.overview.data

data class CalendarEventEntity(
    val id: Int,
    val labelId: Int,
    val groupId: Int,
    val userId: Int,
    val title: String,
    val description: String,
    val date: String?,
    val endDate: String,
    val reminderDate: String?,
    val recurringDays: Int,
    val recurringStopDate: String,
    val isParentViewable: Boolean,
    val isPending: Boolean,
    val childrenIds: List<Int>,
    val eventDate: String?
)
