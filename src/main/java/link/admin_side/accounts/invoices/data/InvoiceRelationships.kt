/*
 * Pairs a child's short setup with its last invoice; either may be null.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable

data class InvoiceRelationships(
    val childSetupShort: SetupShort?,
    val lastInvoice: Invoice?
) : Serializable
