/*
 * Declares the view calls the waiting-children screen receives beyond those of BaseContract, which
 * the presenter and its three callbacks use to deliver list, move and delete results.
 */
package link.admin_side.children.waiting.overview

import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WaitingChildContract : BaseContract {

    fun showWaitingChildrenListSuccess(result: List<WaitingChildrenItems.WaitingChildItem>?)
    fun showMoveChildSuccess()
    fun showDeleteChildSuccess(result: String)
}
