/*
 * Defines what the note-comments screen must handle: a loaded comment list, an added comment and a
 * deleted comment's id, on top of BaseContract.
 */
package link.admin_side.daily.daily_notes.comment

import link.admin_side.daily.daily_notes.data.DailyNotesViewCommentsModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyNotesViewComment: BaseContract {
    fun showComments(result: DailyNotesViewCommentsModel?)
    fun onCommentAdded()
    fun onCommentDeleted(id: String)
}
