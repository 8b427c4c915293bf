/*
 * Holds a named, serializable set of sessions grouped by day, whose type defaults to the
 * additional session type.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable
import java.util.UUID

data class AdditionalSessionsSet(
    val id: Long? = null,
    var name: String? = null,
    val uuid: UUID = UUID.randomUUID(),
    var type: String = SessionType.additional.name,
    var days: MutableList<Day> = mutableListOf(),
): Serializable {
    override fun toString(): String {
        // A null name prints as an empty string.
        return name?.capitalize() ?: ""
    }
}
