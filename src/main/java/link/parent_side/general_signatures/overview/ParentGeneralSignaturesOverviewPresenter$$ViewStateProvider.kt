package link.parent_side.general_signatures.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ParentGeneralSignaturesOverviewPresenter; each call returns a new instance.
 */
class `ParentGeneralSignaturesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentGeneralSignaturesOverviewContract$$State`()
    }
}
