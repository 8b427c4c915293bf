/*
 * Groups reports with the children and rooms they refer to; any list may be null.
 */
package link.parent_side.termly_reports.overview.data

data class TermlyReportsOverviewData(val termlyReports: List<TermlyReportEntity>?,
                                     val children: List<ChildEntity>?,
                                     val rooms: List<RoomEntity>?)
