/*
 * Declares the two commands the presenter sends to the departed-children screen.
 * AddToEndSingleStrategy keeps only the latest call of each command, for replay to a reattached
 * view.
 */
package link.parent_side.children.departed

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ChildrenParentDepartedOverviewView : MvpView {

    fun showDialogRegisterAccept()

    fun showLeavingChildrenList(departedChildItem: LeavingChildrenItems.DepartedChildItem?)
}
