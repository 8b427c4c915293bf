/*
 * Gives Moxy a new recording state object that queues and forwards SleepingOverviewContract calls.
 */
package link.admin_side.daily.sleeping.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SleepingOverviewPresenter$$ViewStateProvider` : ViewStateProvider(){
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `SleepingOverviewContract$$State`()
    }
}
