package link.admin_side.progress.progress_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ProgressOverviewPresenter; each call returns a new instance.
 */
class `ProgressOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressOverviewContract$$State`()
    }
}
