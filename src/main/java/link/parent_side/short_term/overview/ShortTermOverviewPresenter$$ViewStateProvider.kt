package link.parent_side.short_term.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ShortTermOverviewPresenter; each call returns a new instance.
 */
class `ShortTermOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ShortTermOverviewContract$$State`()
    }
}
