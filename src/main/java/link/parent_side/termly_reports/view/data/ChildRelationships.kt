/*
 * Wraps a single room reference, which may be null.
 */
package link.parent_side.termly_reports.view.data

data class ChildRelationships(
    val room: RoomEntity?
)
