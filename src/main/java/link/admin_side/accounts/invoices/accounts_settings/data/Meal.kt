/*
 * Serializable holder of a meal type's optional price, invoice flag and day set.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable

data class Meal(
    val type: String,
    var price: Float?,
    var includeToInvoice: Boolean?,
    val days: MutableSet<String>?
) : Serializable
