/*
 * Pairs a day label with its sessions, and the sessions list may be null.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable

data class Day(
    var day: String,
    var sessions: MutableList<DaySession>?,
): Serializable
