/*
 * Gives Moxy a new children-screen view state object on every call to getViewState.
 */
package link.parent_side.children

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChildrenParentSideOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView?> {
        return `ChildrenParentOverviewContract$$State`()
    }
}
