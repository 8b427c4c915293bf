/*
 * Holds one short-term plan as an immutable value, tied by id to a room and set in a week.
 */
package link.parent_side.short_term.view.data

data class ShortTermPlan(
    val id: Long,
    val roomID: Long,
    val week: NSWeek,
    val title: String,
    val relationships: ActivityRelationships,
)
