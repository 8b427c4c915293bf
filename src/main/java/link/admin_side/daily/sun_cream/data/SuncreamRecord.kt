/*
 * Payload that gives several children one shared date-time and optional note.
 */
package link.admin_side.daily.sun_cream.data

data class SuncreamRecord(
    val childrenIds: List<Long>,
    val datetime: String,
    val note: String?
)
