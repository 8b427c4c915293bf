/*
 * Declares the view commands the invoice presenter calls with loaded invoice data, save success
 * and invoice-number check results; AddToEndSingleStrategy keeps only each command's latest call
 * for replay.
 */
package link.admin_side.accounts.invoices.manage

import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface InvoiceManageContract : BaseContract {
    fun showInvoiceResult(data: InvoicesManageResponse?)

    fun onSuccess()
    fun onNumberAvailable(number: String)
    fun onNumberExists(errorMsg: String)
}
