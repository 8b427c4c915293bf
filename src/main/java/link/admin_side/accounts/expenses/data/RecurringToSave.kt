/*
 * Bundles household and additional recurring expense lists; either may be null, and the additional
 * list is reassignable.
 */
package link.admin_side.accounts.expenses.data

data class RecurringToSave(
    val household: List<HousholdExpenses>?,
    var additionalExpenses : List<RecurringAdditionalItem>?
)
