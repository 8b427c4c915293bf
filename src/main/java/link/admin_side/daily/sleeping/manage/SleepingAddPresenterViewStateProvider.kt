/*
 * Gives Moxy the view state for SleepingAddPresenter by creating a new SleepingAddContract$$State
 * on each request.
 */
package link.admin_side.daily.sleeping.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SleepingAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SleepingAddContract$$State`()
    }
}
