/*
 * Declares the overview screen contract on top of BaseContract: a nullable authorized-list result
 * and a removal notice, with AddToEndSingleStrategy for all methods.
 */
package link.admin_side.parent.auth.overview

import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * @suppress
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AuthChildrenOverviewView : BaseContract {

    fun showAuthListResult(result: List<AuthChildrenItems.AuthChildrenItem?>?)

    fun showRemoveAuthResult()

}
