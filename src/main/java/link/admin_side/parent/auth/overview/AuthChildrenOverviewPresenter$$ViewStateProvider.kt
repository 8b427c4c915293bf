package link.admin_side.parent.auth.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for AuthChildrenOverviewPresenter; each call returns a new instance.
 */
class `AuthChildrenOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthChildrenOverviewView$$State`()
    }
}
