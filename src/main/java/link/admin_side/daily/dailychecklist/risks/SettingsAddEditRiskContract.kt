/*
 * Declares the screen's view callbacks for adding, editing and listing risk areas, on top of the
 * shared BaseContract ones.
 */
package link.admin_side.daily.dailychecklist.risks

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsAddEditRiskContract: BaseContract {
    fun onAddedRiskArea()
    fun onAddRiskAreaError(rawJsonResponse: String)
    fun onEditedRiskArea()
    fun onGotRiskAreas(result: List<RiskAreaList.AreaItem>?)
}
