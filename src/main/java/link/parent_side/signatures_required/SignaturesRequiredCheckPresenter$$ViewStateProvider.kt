package link.parent_side.signatures_required

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for SignaturesRequiredCheckPresenter; each call returns a new instance.
 */
class `SignaturesRequiredCheckPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `SignaturesRequiredCheckContract$$State`()
    }
}
