package link.parent_side.short_term.overview.data

/**
 * One plan for a room; ShortTermMapper matches its week number against the month's weeks.
 */
data class ShortTermPlans(
        val id: Long,
        val roomId: Long,
        val week: Week?,
        val title: String
)
