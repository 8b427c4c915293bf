/*
 * Pairs a child id with a type string, and is Serializable.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable

data class SetupShort(
    val childId: Long,
    val type: String
): Serializable
