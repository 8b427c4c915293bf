/*
 * Returns a new GeneralSetupContract$$State on every call, so each presenter owns its own command
 * queue.
 */
package link.admin_side.accounts.generalsetup

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GeneralSetupPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralSetupContract$$State`()
    }
}
