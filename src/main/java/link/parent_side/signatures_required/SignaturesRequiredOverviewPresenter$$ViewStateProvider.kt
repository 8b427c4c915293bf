package link.parent_side.signatures_required

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for SignaturesRequiredOverviewPresenter; each call returns a new instance.
 */
class `SignaturesRequiredOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignaturesRequiredOverviewContract$$State`()
    }
}
