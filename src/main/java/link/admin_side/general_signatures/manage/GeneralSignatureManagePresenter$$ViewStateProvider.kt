package link.admin_side.general_signatures.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for GeneralSignatureManagePresenter; each call returns a new instance.
 */
class `GeneralSignatureManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `GeneralSignatureManageContract$$State`()
    }
}
