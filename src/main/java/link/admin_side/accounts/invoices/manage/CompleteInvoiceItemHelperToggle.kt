/*
 * Flips the isHelperVisible flag of one CompleteInvoiceItem; as a Function0, it can serve as a
 * no-argument callback.
 */
package link.admin_side.accounts.invoices.manage

import link.admin_side.accounts.invoices.manage.models.CompleteInvoiceItem

internal class CompleteInvoiceItemHelperToggle(private val item: CompleteInvoiceItem) :
    Function0<Unit> {
    override fun invoke() {
        toggleHelper()
    }

    fun toggleHelper() {
        item.isHelperVisible = !item.isHelperVisible
    }
}
