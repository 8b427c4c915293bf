/*
 * Declares the callbacks the monthly invoice screen receives: the monthly response and the
 * per-invoice results of status, due-note, completion and delete actions, keyed by invoice id, on
 * top of what BaseContract adds.
 */
package link.admin_side.accounts.invoices.additionalOverviw

import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InvoicingMonthlyOverviewContract : BaseContract {
    fun showResult(data: MonthlyInvoicesResponse)

    fun showUpdateStatusResult(invoiceId: Long, status: String)

    fun showUpdateDueNoteResult(invoiceId: Long, status: String)

    fun showUpdateCompletionResult(invoiceId: Long, isComplete: Boolean)

    fun showDeleteSuccess(invoiceId: Long)
}
