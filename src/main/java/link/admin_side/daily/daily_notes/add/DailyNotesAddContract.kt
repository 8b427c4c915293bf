/*
 * Adds an onNoteAdded callback to BaseContract, with AddToEndSingleStrategy as the default for its
 * commands.
 */
package link.admin_side.daily.daily_notes.add

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface DailyNotesAddContract: BaseContract {
    fun onNoteAdded()
}
