package link.parent_side.termly_reports.view.data

import link.parent_side.termly_reports.view.model.TermlyReportViewModel
import org.apache.commons.lang3.StringUtils

/**
 * Turns the get_termly_report payload into the screen's model: the report's fields, the child,
 * the remarks, and each progress item with its achievement, the name of the admin who marked it
 * and its notes. Admin names are looked up in users by id.
 */
class TermlyReportsViewMapper(private val data: TermlyReportViewData?) {

    fun transform(): TermlyReportViewModel {
        val model = TermlyReportViewModel()
        if (data == null) return model
        data.termlyReport?.let {
            model.id = it.id
            model.userIdCompletedBy = it.userId
            model.title = if (!it.title.isNullOrEmpty()) StringUtils.capitalize(it.title) else it.title
            model.createdAt = it.createdAt
            model.isCompleted = it.isCompleted
            model.completionDate = it.completedAt
            model.hasSummativeAssessment = it.hasSummativeAssessment
            model.nextSteps = if (it.nextSteps.isNullOrEmpty()) "" else StringUtils.capitalize(it.nextSteps)
            model.feedback = it.feedback ?: ""
            model.isParentFeedbackRequired = it.isParentFeedbackRequired
            model.parentFeedbackCreatedAt = it.parentFeedbackCreatedAt
            // dateRange holds [start, end] when present.
            if (!it.dateRange.isNullOrEmpty()) {
                model.dateRangeStart = it.dateRange[0]
                if (it.dateRange.size > 1) model.dateRangeEnd = it.dateRange[1]
            }
            model.completionAdminName = getAdminName(it.userId)
            model.isArchivedProgress = it.isArchivedProgress
        }
        model.child = data.child
        model.remarks = data.remarks?.toMutableList() ?: mutableListOf()
        data.progressItems?.forEach { entity ->
            model.progressItems.add(
                ProgressItem(
                    entity.path,
                    entity.countOfActiveNextSteps,
                    entity.countOfPhotograps,
                    entity.countOfVideos,
                    entity.achievementStatus?.date,
                    getAdminName(entity.achievementStatus?.userId),
                    entity.achievementStatus?.notAchievedInTime,
                    entity.relationships?.notes?.map { note -> transformNote(note) } ?: ArrayList(),
                    data.child
                )
            )
        }
        return model
    }

    private fun getAdminName(userId: Long?): String? {
        if (userId == null) return null
        return data?.users?.firstOrNull { it.id == userId }?.toString()
    }

    /**
     * A coel key has the form "group-item", e.g. "2-5"; keys that do not split that way are left
     * out.
     */
    private fun transformNote(note: ProgressNoteEntity): ProgressNote {
        val coels = ArrayList<ProgressCoel>()
        note.coels.forEach { key ->
            val parts = key.split("-")
            val groupId = parts.getOrNull(0)?.toIntOrNull()
            val coelId = parts.getOrNull(1)?.toIntOrNull()
            if (groupId != null && coelId != null) {
                coels.add(ProgressCoel(groupId, coelId, note.createdAt))
            }
        }
        return ProgressNote(note.id, note.childId, note.type, note.isAddedByParent, note.createdAt, note.text, coels)
    }
}
