/*
 * Gives Moxy the view state for DailyNotesViewPresenter; each getViewState call returns a new
 * DailyNotesViewContract$$State, so no instance is shared between calls.
 */
package link.admin_side.daily.daily_notes.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DailyNotesViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DailyNotesViewContract$$State`()
    }
}
