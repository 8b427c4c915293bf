package link.admin_side.setting.risk_assessments.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves this provider by its generated class name
class `RisksOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * This returns a new state object on each call.
     */
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return `RisksOverviewContract$$State`()
    }
}
