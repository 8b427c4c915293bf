/*
 * Top-level wrapper whose data field holds the whole report view, or null.
 */
package link.parent_side.termly_reports.view.data

data class TermlyReportViewResponse(
    val data: TermlyReportViewData?
)
