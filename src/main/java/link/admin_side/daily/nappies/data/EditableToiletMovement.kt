/*
 * Holds the children, type, date, time and optional note of one toileting record.
 */
package link.admin_side.daily.nappies.data

data class EditableToiletMovement(
    val childrenIds: List<Long>,
    val type: String,
    val date: String,
    val time: String,
    val note: String?
)
