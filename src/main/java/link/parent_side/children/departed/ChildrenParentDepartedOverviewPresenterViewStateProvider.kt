/*
 * Gives Moxy the view state object for the presenter, so every viewState call goes through
 * ChildrenParentDepartedOverviewView$$State.
 */
package link.parent_side.children.departed

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ChildrenParentDepartedOverviewPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ChildrenParentDepartedOverviewView$$State`()
    }
}
