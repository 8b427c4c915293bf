/*
 * Turns one overview payload into display items, one per termly report and in input order. Text
 * fields are capitalized, missing fields get defaults, and child name and photo are looked up by
 * childId. Each transform call builds a new list.
 */
package link.parent_side.termly_reports.overview.data

import link.parent_side.termly_reports.overview.model.TermlyReportOverviewItem
import org.apache.commons.lang3.StringUtils

class TermlyReportsOverviewMapper(private val data: TermlyReportsOverviewData?) {

    fun transform(): MutableList<TermlyReportOverviewItem> {
        val items: MutableList<TermlyReportOverviewItem> = mutableListOf()
        // A null payload or an empty report list gives an empty list, never null.
        if (data == null || data.termlyReports == null || data.termlyReports.isEmpty()) return items
        data.termlyReports.forEach {
            val reportOverviewItem = TermlyReportOverviewItem()
            reportOverviewItem.id = it.id
            // capitalize uppercases only the first character, so "autumn term" becomes "Autumn
            // term"; a null or empty title passes through as is.
            reportOverviewItem.title = if (it.title != null && !it.title.isEmpty())
                StringUtils.capitalize(it.title)
            else
                it.title
            reportOverviewItem.createdDate = it.createdAt
            reportOverviewItem.isCompleted = it.isCompleted
            reportOverviewItem.completionDate = it.completedAt
            reportOverviewItem.userIdCompletedBy = it.userId
            reportOverviewItem.hasSummativeAssessment = it.hasSummativeAssessment
            reportOverviewItem.nextSteps = if (it.nextSteps == null || it.nextSteps.isEmpty())
                ""
            else
                StringUtils.capitalize(it.nextSteps)
            reportOverviewItem.feedback = if (it.feedback == null || it.feedback.isEmpty())
                ""
            else
                StringUtils.capitalize(it.feedback)
            reportOverviewItem.isParentFeedbackRequired = it.isParentFeedbackRequired ?: false
            reportOverviewItem.isArchivedProgress = it.isArchivedProgress
            // A null or empty dateRange is not copied, so the item keeps its default.
            if (it.dateRange != null && !it.dateRange.isEmpty())
                reportOverviewItem.dateRange = it.dateRange
            reportOverviewItem.childId = it.childId
            if (data.children != null && !data.children.isEmpty())
                for (childEntity in data.children)
                    // The loop does not stop at a match, so if several children share an id the
                    // last one wins; with no match the child fields keep the item's defaults.
                    if (childEntity.id.equals(reportOverviewItem.childId)) {
                        reportOverviewItem.childFirstName = childEntity.firstName
                        reportOverviewItem.childLastName = childEntity.lastName
                        reportOverviewItem.photoPath = childEntity.image
                    }
            items.add(reportOverviewItem)

        }
        return items
    }
}
