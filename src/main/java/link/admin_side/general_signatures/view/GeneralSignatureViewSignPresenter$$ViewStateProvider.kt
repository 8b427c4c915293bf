package link.admin_side.general_signatures.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for GeneralSignatureViewSignPresenter; each call returns a new instance.
 */
class `GeneralSignatureViewSignPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralSignaturesViewSignContract$$State`()
    }
}
