/*
 * Identifies an invoice to delete by id, with an optional week number.
 */
package link.admin_side.accounts.invoices.data

data class InvoiceToDelete(
    val id: Long,
    val weekNumber: Int?
)
