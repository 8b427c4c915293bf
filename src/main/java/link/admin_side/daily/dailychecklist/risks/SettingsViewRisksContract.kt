/*
 * Declares the callbacks a presenter uses to drive the risk-area settings view: results, clicks,
 * adds, deletes and position changes. The AddToEndSingleStrategy on the interface covers every
 * method, so the generated view state keeps only the latest call of each command.
 */
package link.admin_side.daily.dailychecklist.risks

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SettingsViewRisksContract : BaseContract {

    fun showResult(result: String)

    fun onViewClick(item: RiskAreaList.AreaItem)

    fun onEditClick(item: RiskAreaList.AreaItem)

    fun onRemoveClick(item: RiskAreaList.AreaItem)

    fun onAddClick()

    fun onDelete(delId: String)

    fun onDeleteError(delId: String, rawJsonResponse: String)

    fun onGotActionsForSelected(id: String, name: String, rawJsonResponse: String)

    fun onChangePositionByDelete(fromAreaId: String, toAreaId: String)

}
