/*
 * Serializable enum of the two session kinds, each with a key string.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable

enum class SessionType(val apiKey: String) : Serializable {
    regular("regular"),
    additional("additional")
}
