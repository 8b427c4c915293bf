/*
 * Pairs the plan activities payload with the result status sent beside it.
 */
package link.parent_side.short_term.view.data

import link.general.models.BaseResult

data class PlanActivitiesResponse(
        val result: BaseResult,
        val data: PlanActivitiesData
)
