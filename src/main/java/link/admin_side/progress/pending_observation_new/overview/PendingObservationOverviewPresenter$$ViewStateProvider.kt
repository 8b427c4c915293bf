package link.admin_side.progress.pending_observation_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for PendingObservationOverviewPresenter; each call returns a new instance.
 */
class `PendingObservationOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PendingObservationOverviewContract$$State`()
    }
}
