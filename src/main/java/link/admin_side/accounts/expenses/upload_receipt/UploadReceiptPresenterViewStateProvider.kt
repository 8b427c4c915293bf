/*
 * Gives Moxy a new UploadReceiptContract$$State each time it asks for this presenter's view state.
 */
package link.admin_side.accounts.expenses.upload_receipt

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `UploadReceiptPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `UploadReceiptContract$$State`()
    }
}
