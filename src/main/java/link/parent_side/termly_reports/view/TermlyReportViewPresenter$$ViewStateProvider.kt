package link.parent_side.termly_reports.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for TermlyReportViewPresenter; each call returns a new instance.
 */
class `TermlyReportViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TermlyReportViewContract$$State`()
    }
}
