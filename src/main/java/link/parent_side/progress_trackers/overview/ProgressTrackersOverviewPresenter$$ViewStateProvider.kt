package link.parent_side.progress_trackers.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ProgressTrackersOverviewPresenter; each call returns a new instance.
 */
class `ProgressTrackersOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressTrackersOverviewContract$$State`()
    }
}
