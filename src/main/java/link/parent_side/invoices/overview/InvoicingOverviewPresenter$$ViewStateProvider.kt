/*
 * Supplies the presenter with a new InvoicingOverviewContract$$State on each getViewState call.
 */
package link.parent_side.invoices.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `InvoicingOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `InvoicingOverviewContract$$State`()
    }
}
