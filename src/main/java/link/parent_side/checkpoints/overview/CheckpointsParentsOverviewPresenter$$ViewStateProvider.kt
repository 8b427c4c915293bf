package link.parent_side.checkpoints.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for CheckpointsParentsOverviewPresenter; each call returns a new instance.
 */
class `CheckpointsParentsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `CheckpointsParentsOverviewContract$$State`()
    }
}
