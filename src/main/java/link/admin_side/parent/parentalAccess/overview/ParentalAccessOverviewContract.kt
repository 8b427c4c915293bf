/*
 * Declares the view side of the parental access overview: showParentalResult here, with the other
 * calls inherited from BaseContract, all using AddToEndSingleStrategy.
 */
package link.admin_side.parent.parentalAccess.overview

import link.admin_side.parent.parentalAccess.data.Parents
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ParentalAccessOverviewContract : BaseContract {

    fun showParentalResult(result: List<Parents.Parent>?)
}
