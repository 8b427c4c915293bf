/*
 * Holds one termly report's fields, where only the two ids and the archive flag are non-nullable,
 * and Serializable lets Java serialization carry it.
 */
package link.parent_side.termly_reports.view.data

import java.io.Serializable

data class TermlyReportViewEntity(
    val id: Long,
    val childId: Long,
    val userId: Long?,
    val title: String?,
    val createdAt: String?,
    val isCompleted: Boolean?,
    val completedAt: String?,
    val hasSummativeAssessment: Boolean?,
    val nextSteps: String?,
    val feedback: String?,
    val isParentFeedbackRequired: Boolean?,
    val parentFeedbackCreatedAt: String?,
    val dateRange: List<String>?,
    var isArchivedProgress: Boolean = false
) : Serializable
