package link.parent_side.short_term.overview.data

/**
 * First and last day of a span, as yyyy-MM-dd strings.
 */
data class DateRange(
        val start: String?,
        val end: String?
)
