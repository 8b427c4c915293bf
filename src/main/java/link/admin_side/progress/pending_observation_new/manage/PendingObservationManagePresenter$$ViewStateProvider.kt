package link.admin_side.progress.pending_observation_new.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for PendingObservationManagePresenter; each call returns a new instance.
 */
class `PendingObservationManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PendingObservationManageContract$$State`()
    }
}
