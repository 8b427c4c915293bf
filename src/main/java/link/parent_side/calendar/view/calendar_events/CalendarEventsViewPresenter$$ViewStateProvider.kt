package link.parent_side.calendar.view.calendar_events

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for CalendarEventsViewPresenter; each call returns a new instance.
 */
class `CalendarEventsViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CalendarEventsViewContract$$State`()
    }
}
