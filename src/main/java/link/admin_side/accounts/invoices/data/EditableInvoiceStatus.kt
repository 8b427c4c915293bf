/*
 * Pairs an optional list of string ids with an optional status string, both defaulting to null.
 */
package link.admin_side.accounts.invoices.data

data class EditableInvoiceStatus(
    var ids: List<String>?= null,
    var status: String?= null
)
