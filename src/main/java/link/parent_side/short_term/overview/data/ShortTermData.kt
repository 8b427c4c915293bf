/*
 * Payload of the planning response: the rooms and the month whose weeks ShortTermMapper walks.
 */
package link.parent_side.short_term.overview.data

data class ShortTermData(
        val rooms: List<ShortTermRooms>?,
        val month: ShortTermMonth?
)
