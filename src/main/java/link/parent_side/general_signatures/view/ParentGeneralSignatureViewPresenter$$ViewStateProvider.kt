package link.parent_side.general_signatures.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ParentGeneralSignatureViewPresenter; each call returns a new instance.
 */
class `ParentGeneralSignatureViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentGeneralSignatureViewContract$$State`()
    }
}
