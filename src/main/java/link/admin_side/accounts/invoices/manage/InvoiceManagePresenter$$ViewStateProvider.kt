/*
 * Gives Moxy a new `InvoiceManageContract$$State` each time it asks for the invoice-manage
 * presenter's view state.
 */
package link.admin_side.accounts.invoices.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InvoiceManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `InvoiceManageContract$$State`()
    }
}
