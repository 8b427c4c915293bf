/*
 * Lists the view callbacks for the control centre screen on top of BaseContract;
 * AddToEndSingleStrategy makes Moxy keep the latest call for replay.
 */
package link.admin_side.mainmenu.control_centre

import link.admin_side.mainmenu.data.ControlCentreResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ControlCentreContract : BaseContract {

    fun onGotControlCentreData(response: ControlCentreResponse?)

    fun onQuickAccessSaved(response: ControlCentreResponse?)

}
