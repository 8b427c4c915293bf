/*
 * Supplies Moxy with the view state for WaitingAddEditChildPresenter, a new contract State on each
 * call.
 */
package link.admin_side.children.waiting.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WaitingAddEditChildPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `WaitingAddEditChildContract$$State`()
    }
}
