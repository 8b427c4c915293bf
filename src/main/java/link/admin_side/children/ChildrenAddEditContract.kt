/*
 * Declares the view callbacks for saving a child, checking child access and loading one child, on
 * top of BaseContract, with every command kept under AddToEndSingleStrategy.
 */
package link.admin_side.children

import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ChildrenAddEditContract : BaseContract {
    fun onSetDataToAddChildren()
    fun onSetDataToAddChildrenError(error: String)

    fun onGotChild(rawJsonResponse: String?)
    fun onCheckAccessChild(rawJsonResponse: ChildrenOverviewResponse?)
}
