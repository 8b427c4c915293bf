/*
 * Describes the period an invoice covers: its type plus optional month, year, date range, week or
 * yearly term. Month, year and term default to zero, not null.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable
import java.util.Date

data class InvoiceInfo(
    var invoiceType: InvoiceType,
    var month: Int? = 0,
    var year: Int? = 0,
    var periodStart: Date? = null,
    var periodEnd: Date? = null,
    var weekNumber: Int? = null,
    var yearlyTermId: Long? = 0,
) : Serializable
