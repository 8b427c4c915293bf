/*
 * Wraps an optional record update, which defaults to null when omitted.
 */
package link.admin_side.accounts.expenses.data

data class MonthUpdateData(
    val record: RecordUpdateData? = null
)
