/*
 * Declares the edit screen's view calls for loaded achievement data and the save outcome, on top
 * of what BaseContract declares.
 */
package link.parent_side.starting_points.edit

import link.general.ui.interfaces.BaseContract
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * On replay, only the latest call of each command is kept.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface StartingPointsEditContract : BaseContract {
    fun showResult(result: StartingPointsAchievementResponse?)
    fun showErrorOnSave(error: String)
    fun showResultOnSave(result: Any?)
}
