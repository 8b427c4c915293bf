/*
 * Declares the view that receives one authorized child's loaded details, with add-to-end-single as
 * the queueing strategy for every method.
 */
package link.admin_side.parent.auth.view

import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner
import link.general.models.BaseChild
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface AuthChildViewContract : BaseContract {

    /**
     * Either argument may be null.
     */
    fun onViewAuthResult(innerChild: AuthChildInner?,
                         child: BaseChild<*>?)

}
