/*
 * Declares the callbacks a notes screen gets for visible and hidden note lists, note actions, adds
 * and edits; most hand over the raw JSON response, which may be null.
 */
package link.admin_side.daily.dailychecklist.daily.note.view

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Set at interface level, so each method declared here queues under AddToEndSingleStrategy.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ViewNotesContract: BaseContract {
    fun onGotNotesList(rawJsonResponse: String?)

    fun onGotNotesListError(rawJsonResponse: String?)

    fun onGotHiddenNotesList(rawJsonResponse: String?)

    fun onGotHiddenNotesListError(rawJsonResponse: String?)

    fun onNotesActionSuccess(rawJsonResponse: String?)

    fun onNotesActionError(rawJsonResponse: String?)

    fun onAddNoteSuccess()

    fun onAddNoteError(rawJsonResponse: String?)

    fun onEditNoteSuccess()

    fun onEditNoteError(rawJsonResponse: String?)
}
