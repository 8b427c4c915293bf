/*
 * Carries vehicle expense settings as nullable, mutable fields, so any value may be unset; it
 * implements Serializable so instances can go through Java serialization.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable

data class VehicleExpensesDetails(
    var perMileStatus: Boolean?,
    var perMileValue: Float?,
    var percentStatus: Boolean?,
    var percentValue: Float?,
    var businessMiles: Float?,
    var runningCost: Float?
): Serializable
