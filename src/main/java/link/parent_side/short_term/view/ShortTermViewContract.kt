/*
 * Declares the view contract for the plan-activity view: besides everything inherited from
 * BaseContract, it adds showResult, which takes plan data or null, and Moxy queues each call with
 * the add-to-end-single strategy.
 */
package link.parent_side.short_term.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.short_term.view.data.PlanActivitiesData

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ShortTermViewContract : BaseContract {
    fun showResult(data: PlanActivitiesData?)
}
