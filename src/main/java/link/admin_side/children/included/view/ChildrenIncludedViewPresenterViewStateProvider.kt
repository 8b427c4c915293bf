/*
 * Gives Moxy a new view state for ChildrenIncludedViewPresenter, so each presenter keeps its own
 * command queue.
 */
package link.admin_side.children.included.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChildrenIncludedViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChildrenIncludedViewContract$$State`()
    }
}
