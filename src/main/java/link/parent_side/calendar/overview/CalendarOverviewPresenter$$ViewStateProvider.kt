package link.parent_side.calendar.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for CalendarOverviewPresenter; each call returns a new instance.
 */
class `CalendarOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CalendarOverviewContract$$State`()
    }
}
