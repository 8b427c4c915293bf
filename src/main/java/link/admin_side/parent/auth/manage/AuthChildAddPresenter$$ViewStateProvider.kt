/*
 * Gives Moxy a new AuthChildAddContract$$State whenever the presenter needs its view state.
 */
package link.admin_side.parent.auth.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthChildAddPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> {
        return `AuthChildAddContract$$State`()
    }
}
