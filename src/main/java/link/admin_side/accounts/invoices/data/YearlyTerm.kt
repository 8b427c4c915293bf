/*
 * One yearly term: id, names, number, year and date strings, all mutable; the class is
 * Serializable.
 */
package link.admin_side.accounts.invoices.data

import java.io.Serializable

data class YearlyTerm(
    var id: Long,
    var title: String,
    var dateRange: List<String>,
    var name: String,
    var number: Int,
    var year: Int,
    var startDate: String,
    var endDate: String
): Serializable
