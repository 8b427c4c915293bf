/*
 * Declares the main menu view contract, whose calls Moxy queues with AddToEndSingleStrategy.
 */
package link.admin_side.mainmenu

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MainMenuContract : BaseContract {

    fun onGotAdmins(rooms: String)
}
