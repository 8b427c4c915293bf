/*
 * Describes an income conflict for one child on one date; the JSON "invoices" key fills
 * duplicatedInvoices, while activeInvoices can be reassigned.
 */
package link.admin_side.accounts.monthly_income.data

import com.google.gson.annotations.SerializedName

import link.admin_side.accounts.invoices.data.Invoice

data class IncomeConflict (
    val childId: Long?,
    val date: String?,
    val duplicated: Boolean,
    val included: Boolean,
    @SerializedName(value = "invoices") val duplicatedInvoices: List<Invoice>?,
    var activeInvoices: MutableList<Invoice>?
)
