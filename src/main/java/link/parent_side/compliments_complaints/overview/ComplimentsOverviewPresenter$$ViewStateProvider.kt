package link.parent_side.compliments_complaints.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ComplimentsOverviewPresenter; each call returns a new instance.
 */
class `ComplimentsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ComplimentsOverviewContract$$State`()
    }
}
