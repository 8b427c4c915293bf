/*
 * Extends the base view contract with a result-changed callback; Moxy queues its commands using
 * the add-to-end-single strategy.
 */
package link.admin_side.children.included.view

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ChildrenIncludedViewContract : BaseContract {


    fun showResultChanged()

}
