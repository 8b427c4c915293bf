/*
 * Enumerates invoicing periods, each with its API key and a helper string resource. It is
 * Serializable so it can travel inside the Serializable InvoiceInfo.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable

import androidx.annotation.StringRes

import link.babysdays.R

enum class InvoiceType(val apiKey: String, @StringRes val helperRes: Int) : Serializable {
    weekly("weekly",  R.string.accountsSettings_helper_invoiceWeekly),
    monthly("monthly", R.string.accountsSettings_helper_invoiceMonthly),
    termly("termly", R.string.accountsSettings_helper_invoiceTermly),
    undefined("undefined", R.string.n_a)
}
