package link.parent_side.termly_reports.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for TermlyReportsOverviewPresenter; each call returns a new instance.
 */
class `TermlyReportsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TermlyReportsOverviewContract$$State`()
    }
}
