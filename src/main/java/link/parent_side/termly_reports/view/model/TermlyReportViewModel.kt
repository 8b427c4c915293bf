/*
 * Holds one termly report for the parent-side view: its completion and parent-feedback state, date
 * range, child, remarks and progress items, nearly all as nullable mutable properties.
 */
package link.parent_side.termly_reports.view.model

import link.general.models.BaseChild
import link.parent_side.termly_reports.view.data.ChildRelationships
import link.parent_side.termly_reports.view.data.ProgressItem
import link.parent_side.termly_reports.view.data.RemarkItem

data class TermlyReportViewModel (
    var id: Long,
    var userIdCompletedBy: Long?,
    var title: String?,
    var createdAt: String?,
    var isCompleted: Boolean?,
    var completionDate: String?,
    var hasSummativeAssessment: Boolean?,
    var nextSteps: String?,
    var feedback: String?,
    var isParentFeedbackRequired: Boolean?,
    var parentFeedbackCreatedAt: String?,
    var dateRangeStart: String?,
    var dateRangeEnd: String?,
    var completionAdminName: String?,
    var child: BaseChild<ChildRelationships>?,
    var remarks: MutableList<RemarkItem>?,
    var progressItems: MutableList<ProgressItem>,
    var isArchivedProgress: Boolean = false
) {
    /**
     * Sets id and userIdCompletedBy to 0, text fields to empty strings and flags to null, with an
     * empty BaseChild and new empty lists; isArchivedProgress keeps its false default.
     */
    constructor() : this(
        0L, 0L, "", "", null, "", null, "", "", null, "", "", "", "",
        BaseChild(), mutableListOf(), mutableListOf()
    )
}
