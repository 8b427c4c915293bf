/*
 * Describes a month by year and number, with its date range and weeks.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable

data class MonthInfo(
    val year: Int,
    val number: Int,
    val isCurrent: Boolean,
    val dateRange: List<String>,
    val weeks: List<InvoiceWeek>
) : Serializable
