package link.parent_side.short_term.view.data

/**
 * First and last day of a week, as yyyy-MM-dd strings.
 */
data class DateRange(
        val start: String,
        val end: String
)
