/*
 * Serializable week entry; startDate converts dateRange.start with DateTimeFormatter.getDate each
 * time it is read.
 */
package link.general.models

import java.io.Serializable
import java.util.Date

import link.general.utils.DateTimeFormatter

data class BaseWeek(
    val number: Int,
    val isCurrent: Boolean = false,
    val dateRange: DateRange
) : Serializable {
    val startDate: Date
        get() = DateTimeFormatter.getDate(dateRange.start)
}
