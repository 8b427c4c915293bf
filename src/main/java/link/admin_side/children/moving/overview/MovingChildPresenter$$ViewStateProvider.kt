/*
 * Gives Moxy the view state for MovingChildPresenter; each getViewState call returns a new
 * MovingChildContract$$State, so no instance is shared between calls.
 */
package link.admin_side.children.moving.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MovingChildPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `MovingChildContract$$State`()
    }

}
