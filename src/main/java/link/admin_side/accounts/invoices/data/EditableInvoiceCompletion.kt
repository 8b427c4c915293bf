/*
 * Holds a nullable list of string ids and a completion flag that defaults to false.
 */
package link.admin_side.accounts.invoices.data

data class EditableInvoiceCompletion(
    var ids : List<String>?= null,
    var complete : Boolean = false
)
