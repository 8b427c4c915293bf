/*
 * Gives the presenter its view state, which records commands and replays them to attaching views.
 */
package link.parent_side.observe_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ObserveParentOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ObserveParentOverviewContract$$State`()
    }
}
