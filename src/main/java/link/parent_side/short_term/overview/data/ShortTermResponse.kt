package link.parent_side.short_term.overview.data

/**
 * Pairs a Result flag and message with the optional planning data.
 */
data class ShortTermResponse(
        val result: Result,
        val data: ShortTermData?
)
