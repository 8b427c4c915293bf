/*
 * Declares the calls that a checklist-actions view receives: raw JSON results, plus edit, remove
 * and notes clicks on an ActionsList.ActionItem, beside the calls inherited from BaseContract.
 */
package link.admin_side.daily.dailychecklist.action

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Sets the default queueing strategy for every method declared here.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SettingsViewActionsContract : BaseContract {

    fun onGotViewActions(rawJsonResponse: String)
    fun onActionRemoved(item: ActionsList.ActionItem)
    fun onGotActionsForArea(rawJsonResponse: String)
    fun onEditClick(item: ActionsList.ActionItem)
    fun onRemoveClick(item: ActionsList.ActionItem)
    fun onNotesClick(item: ActionsList.ActionItem)
}
