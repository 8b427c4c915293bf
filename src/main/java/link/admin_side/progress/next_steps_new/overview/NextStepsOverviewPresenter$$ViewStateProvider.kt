package link.admin_side.progress.next_steps_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for NextStepsOverviewPresenter; each call returns a new instance.
 */
class `NextStepsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepsOverviewContract$$State`()
    }
}
