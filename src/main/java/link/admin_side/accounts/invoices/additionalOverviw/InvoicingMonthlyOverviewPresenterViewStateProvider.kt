package link.admin_side.accounts.invoices.additionalOverviw

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy locates this provider by the presenter's class name plus "$$ViewStateProvider"
open class `InvoicingMonthlyOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * A new state object is returned on each call, so no command history is shared between
     * providers.
     */
    public override fun getViewState(): MvpViewState<out MvpView> {
        return `InvoicingMonthlyOverviewContract$$State`()
    }
}
