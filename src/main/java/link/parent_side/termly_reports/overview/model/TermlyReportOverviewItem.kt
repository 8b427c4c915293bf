/*
 * Mutable, serializable record for one termly report in the overview list, covering the report,
 * its completion and feedback state, and the child it belongs to. The no-argument constructor
 * fills every field with an empty or zero value.
 */
package link.parent_side.termly_reports.overview.model

import java.io.Serializable

data class TermlyReportOverviewItem(
    var id: Long,
    var title: String?,
    var createdDate: String?,
    var completionDate: String?,
    var isCompleted: Boolean?,
    var userIdCompletedBy: Long?,
    var hasSummativeAssessment: Boolean?,
    var nextSteps: String?,
    var isParentFeedbackRequired: Boolean = false,
    var feedback: String?,
    var dateRange: List<String>,
    var childId: Long?,
    var childFirstName: String?,
    var childLastName: String?,
    var photoPath: String?,
    var isArchivedProgress: Boolean = false
) : Serializable {

    /**
     * Passes 15 positional values: zero ids, empty strings, false flags and an empty list, so only
     * isArchivedProgress falls back to its declared default.
     */
    constructor() : this(0, "", "", "", false, 0, false, "", false, "", ArrayList(), 0, "", "", "")
}
