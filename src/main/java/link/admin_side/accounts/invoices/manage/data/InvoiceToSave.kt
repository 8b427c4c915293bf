/*
 * Holds one invoice's fields as a mutable data class in which every field is nullable and defaults
 * to null, so a caller can fill in only some fields before saving.
 */
package link.admin_side.accounts.invoices.manage.data

data class InvoiceToSave(
        var id: Long? = null,
        var childId: Long? = null,
        var type: String? = null,
        var date: String? = null,
        var status: String? = null,
        var complete: Boolean? = null,
        var invoiceNumber: String? = null,
        var dueNote: String? = null,
        var invoiceNote: String? = null,
        var invoiceDate: String? = null,
        var datePaid: String? = null
) {
        /**
         * Replaces the data-class default so that each field prints on its own indented line with
         * a "var" prefix, and a null field prints as "null". The invoiceDate and datePaid lines
         * keep a trailing space before the newline.
         */
        override fun toString(): String {
                return "    var id: $id\n" +
                        "    var childId: $childId\n" +
                        "    var type: $type\n" +
                        "    var date: $date\n" +
                        "    var status: $status\n" +
                        "    var complete: $complete\n" +
                        "    var invoiceNumber: $invoiceNumber\n" +
                        "    var dueNote: $dueNote\n" +
                        "    var invoiceNote: $invoiceNote\n" +
                        "    var invoiceDate: $invoiceDate \n" +
                        "    var datePaid: $datePaid \n"
        }
}
