/*
 * Holds a household cost type string and its amount, both mutable.
 */
package link.admin_side.accounts.expenses.data

data class HouseholdToSave (
    var type: String,
    var amount: Float
)
