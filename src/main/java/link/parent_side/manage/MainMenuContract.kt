/*
 * Adds callbacks for parent info results and errors to BaseContract, and the interface-level
 * annotation gives its methods AddToEndSingleStrategy replay.
 */
package link.parent_side.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface MainMenuContract : BaseContract {

    fun onGotParentInfo(rawJsonResponse: String)

    fun onGetParentInfoError()
}
