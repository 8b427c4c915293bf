/*
 * Supplies the presenter with a new command-recording view state each time getViewState is called.
 */
package link.parent_side.invoices.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentInvoiceManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `ParentInvoiceManageContract$$State`()
    }
}
