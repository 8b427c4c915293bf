/*
 * Declares the contract for the authorised-persons overview screen, adding one list callback to
 * BaseContract, with calls replayed under AddToEndSingleStrategy.
 */
package link.parent_side.children.auth

import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentAuthChildrenOverviewView: BaseContract {
    fun showAuthorizedPersons(list: List<AuthChildrenItems.AuthChildrenItem>?)
}
