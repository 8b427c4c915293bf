/*
 * Defines the view contract for the parent next-steps overview, adding a callback that receives
 * the raw result text.
 */
package link.parent_side.next_step_new.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepsParentOverviewContract: BaseContract {
    fun showResult(result: String)
}
