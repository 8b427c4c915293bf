/*
 * Holds one plan activity as an immutable value, tied by id to both a short-term and a long-term
 * plan.
 */
package link.parent_side.short_term.view.data

/**
 * Evaluation, progress item paths and next steps may be null, while every other field is required.
 */
data class PlanActivity(
    val id: Long,
    val shortTermPlanId: Long,
    val longTermPlanId: Long,
    val day: NSDay,
    val title: String,
    val description: String,
    val type: String,
    val resources: String,
    val resourcesUrl: String,
    val evaluation: String?,
    val progressItemPaths: List<ProgressItemPath>?,
    val nextSteps: List<NextStepItem>?,
    val relationships: ActivityRelationships,
)
