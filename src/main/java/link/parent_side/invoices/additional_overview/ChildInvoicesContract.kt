/*
 * View contract for a child's monthly invoices screen: the presenter pushes either a loaded
 * invoice response or the outcome of a status change.
 */
package link.parent_side.invoices.additional_overview

import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Each command replaces earlier copies of itself in the replayed view state.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ChildInvoicesContract : BaseContract {
    fun showResult(data: MonthlyInvoicesResponse?)
    fun showUpdateStatusResult(invoiceId: Long, status: String)
}
