/*
 * Holds a parent id together with nullable contact and address strings.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

data class InvoiceParent(
    val id: Long,
    val contact: String?,
    val address: String?
) {
    override fun toString(): String {
        return "InvoiceParent(id=$id, contact=$contact, address=$address)"
    }
}
