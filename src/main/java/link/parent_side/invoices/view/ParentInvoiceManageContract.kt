/*
 * Declares the two invoice-specific view calls made by the management presenter. The other calls
 * forwarded by its state class, such as progress and error display, come from BaseContract.
 */
package link.parent_side.invoices.view

import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentInvoiceManageContract : BaseContract{

    fun showInvoiceResult(data: InvoicesManageResponse?)
    fun showUpdateStatusResult()
}
