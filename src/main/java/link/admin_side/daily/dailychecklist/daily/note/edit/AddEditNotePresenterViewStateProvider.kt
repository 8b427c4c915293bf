/*
 * Gives Moxy a new AddEditNoteContract$$State each time it needs a view state for
 * AddEditNotePresenter.
 */
package link.admin_side.daily.dailychecklist.daily.note.edit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AddEditNotePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddEditNoteContract$$State`()
    }
}
