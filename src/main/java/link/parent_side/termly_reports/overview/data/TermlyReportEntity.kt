/*
 * Holds one termly report as received. Every field except id, childId and isArchivedProgress may
 * be null, and the mapper turns null nextSteps and feedback into empty strings.
 */
package link.parent_side.termly_reports.overview.data

/**
 * isArchivedProgress is the only mutable field and defaults to false, so it can be set after
 * construction before mapping.
 */
data class TermlyReportEntity(val id: Long,
                            val childId: Long,
                            val title: String?,
                            val createdAt: String?,
                            val isCompleted: Boolean?,
                            val completedAt: String?,
                            val userId: Long?,
                            val hasSummativeAssessment: Boolean?,
                            val nextSteps: String?,
                            val feedback: String?,
                            val isParentFeedbackRequired: Boolean?,
                            val parentFeedbackCreatedAt: String?,
                            val dateRange: List<String>?,
                            var isArchivedProgress: Boolean = false)
