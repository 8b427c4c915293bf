/*
 * Holds a room's id, title and image; the overview mapper never reads rooms.
 */
package link.parent_side.termly_reports.overview.data

data class RoomEntity(val id: Long,
                      val title: String?,
                      val image: String?)
