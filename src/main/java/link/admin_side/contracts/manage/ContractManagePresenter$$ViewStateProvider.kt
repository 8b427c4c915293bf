package link.admin_side.contracts.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ContractManagePresenter; each call returns a new instance.
 */
class `ContractManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ContractManageView$$State`()
    }
}
