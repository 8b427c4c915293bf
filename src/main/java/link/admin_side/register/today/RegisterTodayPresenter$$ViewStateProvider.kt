/*
 * Gives Moxy a new RegisterTodayView state for RegisterTodayPresenter on every call.
 */
package link.admin_side.register.today

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegisterTodayPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegisterTodayView$$State`()
    }
}
