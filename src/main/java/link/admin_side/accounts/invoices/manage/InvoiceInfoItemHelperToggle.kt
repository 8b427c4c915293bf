/*
 * Flips one InvoiceInfoItem's isHelperVisible flag each time it is invoked, so two calls restore
 * the starting state.
 */
package link.admin_side.accounts.invoices.manage

import link.admin_side.accounts.invoices.manage.models.InvoiceInfoItem

internal class InvoiceInfoItemHelperToggle(private val item: InvoiceInfoItem) : Function0<Unit> {
    override fun invoke() {
        toggleHelper()
    }

    fun toggleHelper() {
        item.isHelperVisible = !item.isHelperVisible
    }
}
