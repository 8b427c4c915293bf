/*
 * Gives Moxy the view state for DailyNotesViewCommentPresenter, returning a new
 * DailyNotesViewComment$$State on every call.
 */
package link.admin_side.daily.daily_notes.comment

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DailyNotesViewCommentPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DailyNotesViewComment$$State`()
    }
}
