/*
 * Adds a raw-response callback for a successful children fetch; every command on this view uses
 * AddToEndSingleStrategy.
 */
package link.parent_side.children

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ChildrenParentOverviewContract : BaseContract {
    fun onGotChildrenSuccess(rawResponse: String?)
}
