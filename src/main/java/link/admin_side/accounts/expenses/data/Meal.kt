/*
 * Serializable meal entry whose price and total default to zero when omitted.
 */
package link.admin_side.accounts.expenses.data

import java.io.Serializable

data class Meal(
    val type: String?,
    val amount: Int?,
    val price: Float? = 0f,
    val total: Float? = 0f
): Serializable
