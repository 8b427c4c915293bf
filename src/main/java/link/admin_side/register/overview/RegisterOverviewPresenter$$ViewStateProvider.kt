/*
 * Gives Moxy the view state for RegisterOverviewPresenter; every getViewState call builds a fresh
 * RegisterOverviewContract$$State.
 */
package link.admin_side.register.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegisterOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegisterOverviewContract$$State`()
    }

}
