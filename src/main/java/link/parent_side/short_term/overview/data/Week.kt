/*
 * Holds a week's optional number together with its required date range.
 */
package link.parent_side.short_term.overview.data

data class Week(val number: Long?, val dateRange: DateRange)
