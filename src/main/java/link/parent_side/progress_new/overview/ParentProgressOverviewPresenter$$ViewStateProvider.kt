package link.parent_side.progress_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ParentProgressOverviewPresenter; each call returns a new instance.
 */
class `ParentProgressOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentProgressOverviewContract$$State`()
    }
}
