/*
 * Supplies Moxy with the generated ClosureDatesContract view-state class that this presenter's
 * view commands go through.
 */
package link.admin_side.accounts.closure_dates

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ClosureDatesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ClosureDatesContract$$State`()
    }
}
