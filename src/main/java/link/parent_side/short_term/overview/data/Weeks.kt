/*
 * Same shape as Week, except that the date range may be null.
 */
package link.parent_side.short_term.overview.data

data class Weeks(val number: Long?, val dateRange: DateRange?)
