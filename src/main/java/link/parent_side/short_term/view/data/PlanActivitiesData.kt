/*
 * Plan activities payload: the plan, its activities, the children involved and the rooms.
 */
package link.parent_side.short_term.view.data

import link.general.models.BaseChild
import link.general.models.BaseRoom

/**
 * Activities and children may be null, while the plan and rooms are always present.
 */
data class PlanActivitiesData(
        val shortTermPlan: ShortTermPlan,
        val activities: List<PlanActivity>?,
        val children: List<BaseChild<ActivityRelationships>>?,
        val rooms: List<BaseRoom>
)
