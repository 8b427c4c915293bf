/*
 * Immutable item holding a nullable type, a required description and a Float cost.
 */
package link.admin_side.accounts.expenses.data

data class RecurringAdditionalItem(val type: String?, val description: String, val cost: Float)
