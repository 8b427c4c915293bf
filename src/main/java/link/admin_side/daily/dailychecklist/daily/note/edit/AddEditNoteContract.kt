/*
 * Declares the note add and edit success callbacks; the strategy keeps only the latest queued call
 * of each command.
 */
package link.admin_side.daily.dailychecklist.daily.note.edit

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AddEditNoteContract : BaseContract {
    fun onAddNoteSuccess()
    fun onEditNoteSuccess()
}
