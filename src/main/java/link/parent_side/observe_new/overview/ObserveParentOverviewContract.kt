/*
 * Extends the base view contract with one callback for the raw progress response, replayed with
 * add-to-end-single.
 */
package link.parent_side.observe_new.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ObserveParentOverviewContract : BaseContract {
    fun onGotProgressData(rawJsonResponse: String?)
}
