/*
 * Gives Moxy a fresh StartingPointsEditContract$$State each time the presenter needs a view state.
 */
package link.parent_side.starting_points.edit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartingPointsEditPresenter$$ViewStateProvider` :
    ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StartingPointsEditContract$$State`()
    }
}
