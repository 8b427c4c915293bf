/*
 * Identifies a room by a required numeric id and an optional title.
 */
package link.parent_side.termly_reports.view.data

data class RoomEntity(
    val id: Long,
    val title: String?
)
