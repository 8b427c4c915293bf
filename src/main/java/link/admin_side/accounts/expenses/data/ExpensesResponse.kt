/*
 * Wraps one year's list of expense records in a single response.
 */
package link.admin_side.accounts.expenses.data

data class ExpensesResponse(
    val year: Int,
    val records: List<ExpensesRecord>
)
