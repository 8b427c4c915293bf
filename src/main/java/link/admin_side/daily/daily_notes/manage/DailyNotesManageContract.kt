/*
 * Declares the screen commands the daily-notes manage presenter can send: a finished save, the
 * loaded notes and the helpers map, plus the BaseContract methods that the generated state class
 * also forwards.
 */
package link.admin_side.daily.daily_notes.manage

import link.admin_side.daily.daily_notes.data.DailyNotesHelpersMainModel
import link.admin_side.daily.daily_notes.data.DailyNotesItemsPendingModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Under Moxy's AddToEndSingleStrategy each command tag keeps only its latest call, so a reattached
 * view gets the newest value of each.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface DailyNotesManageContract : BaseContract {
    fun showResult()
    fun showNotes(values: List<DailyNotesItemsPendingModel.DailyNotesModelPendingItem>?)
    fun showHelpers(result: LinkedHashMap<String, DailyNotesHelpersMainModel.DailyNotesHelpersModel>?)
}
