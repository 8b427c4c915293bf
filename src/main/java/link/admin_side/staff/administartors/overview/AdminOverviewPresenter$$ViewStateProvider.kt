package link.admin_side.staff.administartors.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Hands Moxy the state that records and replays the commands for this screen's presenter.
 */
class `AdminOverviewPresenter$$ViewStateProvider`: ViewStateProvider() {
    /**
     * Each call returns a new state object, so no command history is shared between presenters.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `AdminOverviewContract$$State`()
}
