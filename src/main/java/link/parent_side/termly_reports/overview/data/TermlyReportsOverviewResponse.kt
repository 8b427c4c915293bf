/*
 * Holds a termly reports overview response whose single data field may be null.
 */
package link.parent_side.termly_reports.overview.data

data class TermlyReportsOverviewResponse (val data: TermlyReportsOverviewData?)
