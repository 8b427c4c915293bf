/*
 * Declares the two screen-specific callbacks on top of BaseContract: a nullable notes list to show
 * and the id of a deleted note.
 */
package link.admin_side.daily.daily_notes.view

import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesViewContract : BaseContract {
    fun showResult(result: List<DailyNotesViewItemsModel.DailyNotesModel>?)
    fun onNoteDeleted(id: String)
}
