/*
 * Holds a room's id, title, image, capacity and ratio, each of which may be null.
 */
package link.parent_side.progress_trackers.view.data

data class Room(
        val id: Int?,
        val title: String?,
        val image: String?,
        val capacity: Int?,
        val ratio: Int?
)
