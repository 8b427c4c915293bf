/*
 * Gives Moxy a new InvoicingOverviewContract$$State as the view state for the invoicing overview
 * presenter.
 */
package link.admin_side.accounts.invoices.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InvoicingOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    @Override
    override fun getViewState(): MvpViewState<out MvpView> {
        return `InvoicingOverviewContract$$State`()
    }
}
