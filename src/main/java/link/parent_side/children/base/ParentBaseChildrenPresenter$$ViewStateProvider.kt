/*
 * Supplies the presenter's view state, a new `ParentBaseChildrenContract$$State` on each call.
 */
package link.parent_side.children.base

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentBaseChildrenPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentBaseChildrenContract$$State`()
    }
}
