package link.parent_side.short_term.overview.data

/**
 * Wraps a room's plans; a null list gives rows with empty titles.
 */
data class ShortTermRelationships(
        val shortTermPlans: List<ShortTermPlans>?
)
