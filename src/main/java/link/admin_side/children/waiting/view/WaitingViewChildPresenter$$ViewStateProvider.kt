/*
 * Gives Moxy a new WaitingViewChildContract$$State whenever WaitingViewChildPresenter needs its
 * view state.
 */
package link.admin_side.children.waiting.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `WaitingViewChildPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return  `WaitingViewChildContract$$State`()
    }
}
