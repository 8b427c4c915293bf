package link.parent_side.starting_points.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for StartingPointsOverviewPresenter; each call returns a new instance.
 */
class `StartingPointsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StartingPointsOverviewContract$$State`()
    }
}
