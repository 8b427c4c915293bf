package link.admin_side.progress.checkpoints.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for CheckpointsOverviewPresenter; each call returns a new instance.
 */
class `CheckpointsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CheckpointsOverviewContract$$State`()
    }
}
