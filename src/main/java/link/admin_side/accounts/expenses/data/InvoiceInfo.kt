/*
 * Serializable record of a child's invoice ids, type and date strings.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable

data class InvoiceInfo(
    val childId: Long?,
    val dateRange: List<String>?,
    val type: String?,
    val invoicesIds: List<Long>?
) : Serializable
