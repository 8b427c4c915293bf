/*
 * Gives the presenter a new view-state object on each call; that object queues contract calls and
 * replays them to views as they attach.
 */
package link.admin_side.progress.progress_new.parents_pending

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `PendingParentsObservationsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `PendingParentsObservationsContract$$State`()
    }
}
