package link.parent_side.calendar.view.pending_events

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for PendingEventsViewPresenter; each call returns a new instance.
 */
class `PendingEventsViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PendingEventsViewContract$$State`()
    }
}
