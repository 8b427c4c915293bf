/*
 * Declares the private message view's callbacks for a finished request and a removed list entry,
 * replayed under one add-to-end-single strategy.
 */
package link.admin_side.parent.private_msg

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PrivateMsgContract : BaseContract {
    fun onComplete(response: String)
    fun onRemove(id: String, position: Int)
}
