/*
 * Declares the view calls for adding, editing and removing actions and loading risk areas and
 * actions, and sets AddToEndSingleStrategy as the default queueing rule. The other calls the state
 * class overrides come through BaseContract.
 */
package link.admin_side.daily.dailychecklist.action

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SettingsAddEditActionsContract : BaseContract  {
    fun onAddActionFromRiskArea(rawJsonResponse: String)
    fun onEditActionFromRiskArea(areaId: String,actionId: String,rawJsonResponse: String)
    fun onRemoveActionsFromRiskArea(areaId: String, actionId: String, rawJsonResponse: String)
    fun onAddActions(rawJsonResponse: String)
    fun onEditAction(rawJsonResponse: String)
    fun onGotRiskAreas(rawJsonResponse: String)
    fun onGotActions(rawJsonResponse: String)
    fun onGotActionsForArea(rawJsonResponse: String)
}
