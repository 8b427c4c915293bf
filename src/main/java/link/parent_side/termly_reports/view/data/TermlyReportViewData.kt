/*
 * Bundles a termly report with its remarks, progress items, child and users, and any of these
 * parts may be null.
 */
package link.parent_side.termly_reports.view.data

import link.general.models.BaseChild

data class TermlyReportViewData(
    val termlyReport: TermlyReportViewEntity?,
    val remarks: List<RemarkItem>?,
    val progressItems: List<ProgressItemEntity>?,
    val child: BaseChild<ChildRelationships>?,
    val users: List<AdminEntity>?
)
