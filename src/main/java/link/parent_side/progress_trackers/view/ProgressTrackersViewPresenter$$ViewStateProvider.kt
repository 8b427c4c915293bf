package link.parent_side.progress_trackers.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ProgressTrackersViewPresenter; each call returns a new instance.
 */
class `ProgressTrackersViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressTrackersViewContract$$State`()
    }
}
