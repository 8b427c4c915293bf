/*
 * Adds invoice-list and status-update callbacks to BaseContract, and the interface annotation
 * makes every call queued with AddToEndSingleStrategy.
 */
package link.parent_side.invoices.overview

import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InvoicingOverviewContract : BaseContract {
    /**
     * Takes a nullable response; the presenter passes null when the call returned no body.
     */
    fun showResult(response: InvoicesResponse?)
    fun showUpdateStatusResult(invoiceId: Long, status: String)
}
