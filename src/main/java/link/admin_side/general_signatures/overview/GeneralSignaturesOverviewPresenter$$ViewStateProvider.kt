package link.admin_side.general_signatures.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for GeneralSignaturesOverviewPresenter; each call returns a new instance.
 */
class `GeneralSignaturesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralSignaturesOverviewContract$$State`()
    }
}
