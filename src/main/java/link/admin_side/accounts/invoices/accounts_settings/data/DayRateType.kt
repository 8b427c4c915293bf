/*
 * Describes one selectable rate option for a session on a given weekday, carrying item and set ids
 * and a UUID.
 */
package link.admin_side.accounts.invoices.accounts_settings.data

import java.io.Serializable
import java.util.UUID

data class DayRateType  (
    val type: String?,
    val id: Long?,
    val title: String,
    val itemId: String,
    val sessionType: String?,
    val sessionNumber: Int,
    val setId: Long?,
    val day: WeekDays,
    val uuid: UUID
): Serializable {
    /**
     * Only the title is printed.
     */
    override fun toString(): String {
        return title
    }
}
