package link.admin_side.daily.dailychecklist.daily.this_week

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the view state for this presenter, a new DailyThisWeekContract$$State on each call.
 */
class `DailyThisWeekPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DailyThisWeekContract$$State`()
    }
}
