package link.admin_side.setting.risk_assessments.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this class by its name
class `RiskManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Moxy calls this to get the state class for RiskManageContract. That class records view
     * commands and replays them when a view attaches to the presenter.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RiskManageContract$$State`()
    }
}
