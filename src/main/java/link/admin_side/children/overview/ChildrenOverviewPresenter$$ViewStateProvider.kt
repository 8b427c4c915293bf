/*
 * Gives Moxy the view state for ChildrenOverviewPresenter; each getViewState call returns a new
 * ChildrenOverviewView$$State, so no instance is shared between calls.
 */
package link.admin_side.children.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChildrenOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChildrenOverviewView$$State`()
    }

}
