/*
 * Holds the list of ids that an invoice reminder is for.
 */
package link.admin_side.accounts.monthly_income.data

data class InvoiceReminder(val ids: List<String>)
