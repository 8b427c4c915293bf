/*
 * Nullable, serializable monthly income figures for one child and date, split by payment status,
 * charge category and type.
 */
package link.admin_side.accounts.monthly_income.data

import java.io.Serializable

data class IncomeSummary(
    val childId: Long?,
    val date: String?,
    val unpaid: Float?,
    val paid: Float?,
    val pending: Float?,
    val meals: Float?,
    val vehicle: Float?,
    val household: Float?,
    val additional: Float?,
    val total: Float?,
    val type: String?
) : Serializable
