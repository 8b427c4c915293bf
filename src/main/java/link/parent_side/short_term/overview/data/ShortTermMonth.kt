/*
 * The month's date range and weeks; the number of weeks sets how many rows each room gets.
 */
package link.parent_side.short_term.overview.data

data class ShortTermMonth(val dateRange: DateRange, val weeks: ArrayList<Weeks>)
