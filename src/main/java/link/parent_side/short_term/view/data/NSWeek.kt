/*
 * Pairs a week number with the date range it covers.
 */
package link.parent_side.short_term.view.data

data class NSWeek(
        val number: Long,
        val dateRange: DateRange
)
