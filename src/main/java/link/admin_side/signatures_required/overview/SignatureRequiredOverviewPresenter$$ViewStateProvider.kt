package link.admin_side.signatures_required.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for SignatureRequiredOverviewPresenter; each call returns a new instance.
 */
class `SignatureRequiredOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignatureRequiredOverviewContract$$State`()
    }
}
