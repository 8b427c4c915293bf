/*
 * Enumerates invoice payment states, each pairing the string value used for the API with a string
 * resource for display.
 */
package link.admin_side.accounts.invoices.data

import androidx.annotation.StringRes

import link.babysdays.R

enum class InvoiceStatus(val apiVal: String, @StringRes val stringRes: Int) {
    paid("paid",  R.string.invoices_createInvoice_completeInvoice_label_paid),
    pending("pending", R.string.word_pend),
    unpaid("unpaid", R.string.invoices_createInvoice_completeInvoice_label_unpaid),
    /**
     * Shares the n_a resource with InvoiceType.undefined.
     */
    undefined("undefined", R.string.n_a)
}
