package link.admin_side.contracts.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ContractOverviewPresenter; each call returns a new instance.
 */
class `ContractOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ContractOverviewContract$$State`()
    }
}
