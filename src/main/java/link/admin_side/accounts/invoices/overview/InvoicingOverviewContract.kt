/*
 * Declares the invoicing overview's view callbacks; the annotation below gives them
 * AddToEndSingleStrategy for Moxy's view state.
 */
package link.admin_side.accounts.invoices.overview

import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InvoicingOverviewContract: BaseContract {
	fun showResult(invoicesResponse: InvoicesResponse?)
	fun showUpdateStatusResult()
}
