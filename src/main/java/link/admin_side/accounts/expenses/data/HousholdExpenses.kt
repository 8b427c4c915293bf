/*
 * One household cost item; getHouseholdTotal scales amount by percentActual / 100.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable

data class HousholdExpenses(
    val type: String?,
    var amount: Float?,
    val percentBase: Float?,
    val percentActual: String?
): Serializable
