/*
 * Carries a required week number with an optional id and note, both defaulting to null.
 */
package link.admin_side.accounts.invoices.data

data class EditableInvoiceDueNote(
    var id : Long?= null,
    var week_number : Int,
    var note : String?= null
)
