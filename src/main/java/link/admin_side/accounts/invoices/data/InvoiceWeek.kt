/*
 * Describes one invoicing week from its date range, start first, and derives a display title and
 * start and end millis from it.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable

import link.general.utils.DateTimeFormatter

data class InvoiceWeek(
    val number: Int,
    val isCurrent: Boolean = false,
    val dateRange: List<String>
) : Serializable {

    /**
     * All three getters index dateRange[0] and [1], so fewer than two entries throws
     * IndexOutOfBoundsException.
     */
    val weekTitle: String
        get() = "${DateTimeFormatter.getDayWithSuffixMonthConverted(dateRange[0])} - ${DateTimeFormatter.getDayWithSuffixMonthConverted(dateRange[1])}"

    val weekStartMillis: Long?
        get() = DateTimeFormatter.getMillisForInitialDateFormat(dateRange[0])

    val weekEndMillis: Long?
        get() = DateTimeFormatter.getMillisForInitialDateFormat(dateRange[1])
}
