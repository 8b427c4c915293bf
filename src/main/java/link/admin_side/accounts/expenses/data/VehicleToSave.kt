/*
 * Pairs business miles with running cost as mutable, non-null floats.
 */
package link.admin_side.accounts.expenses.data

data class VehicleToSave(
    var businessMiles: Float,
    var runningCost: Float
)
