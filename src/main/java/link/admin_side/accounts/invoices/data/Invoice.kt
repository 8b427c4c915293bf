/*
 * Holds one invoice as a mutable, Serializable record, and turns its raw type and status strings
 * into InvoiceType and InvoiceStatus, using undefined when nothing matches.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable
import java.util.Calendar

import link.general.utils.DateTimeFormatter

/**
 * invoiceNumber and the five charge, credit and voucher sums have no defaults, so every
 * constructor call must pass them.
 */
data class Invoice(
    var id: Long? = 0,
    var childId: Long? = 0,
    var yearlyTermId: Long? = 0,
    var type: String? = null,
    var date: String? = null,
    var invoiceDate: String? = null,
    var currency: String? = null,
    var weekNumber: Int? = null,
    var sum: Float? = null,
    var hours: String? = null,
    var mealsSum: Float? = null,
    var dateRange: List<String>? = null,
    var status: String? = null,
    var complete: Boolean? = null,
    var invoiceNumber: String?,
    var dueNote: String? = null,
    var invoiceNote: String? = null,
    var exists: Boolean? = null,
    var sendEmail: Boolean? = null,
    var datePaid: String? = null,
    var provisionSum: Float?,
    var vouchersSum: Float?,
    var additionalMonthChargesSum: Float?,
    var additionalChargesSum: Float?,
    var creditsSum: Float?,

    var isSelected: Boolean? = false
) : Serializable {

    /**
     * Matches type exactly against enum constant names, recomputed on each read; null or unknown
     * text gives undefined.
     */
    val invoiceType: InvoiceType get() {
        return InvoiceType.values().find {
            it.name == type
        } ?: InvoiceType.undefined
    }

    /**
     * Same name lookup as invoiceType, applied to status.
     */
    fun getInvoiceStatus(): InvoiceStatus {
        return InvoiceStatus.values().find {
            it.name == status
        } ?: InvoiceStatus.undefined
    }

    fun getInvoiceStartCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        // Only the first dateRange entry is used; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        calendar.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(dateRange?.get(0))
        return calendar
    }
}
