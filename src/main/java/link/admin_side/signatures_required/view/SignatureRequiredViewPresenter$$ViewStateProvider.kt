package link.admin_side.signatures_required.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for SignatureRequiredViewPresenter; each call returns a new instance.
 */
class `SignatureRequiredViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SignatureRequiredViewContract$$State`()
    }
}
