package link.admin_side.setting.visitors.visitor.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by its class name
class `VisitorsOverviewPresenter$$ViewStateProvider` :
    ViewStateProvider() {

    /**
     * A new state object is returned on each call, so queued commands are kept per state instance,
     * not shared.
     */
    override fun getViewState(): MvpViewState<out MvpView> {
        return `VisitorsOverviewContract$$State`()
    }
}
