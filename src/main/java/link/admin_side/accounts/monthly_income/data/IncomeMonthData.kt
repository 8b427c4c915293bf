/*
 * One month's income row: its date text, invoices, any conflict, total and inclusion flag.
 */
package link.admin_side.accounts.monthly_income.data

import link.admin_side.accounts.invoices.data.Invoice

class IncomeMonthData (
    var date: String?,
    var invoices: List<Invoice>?,
    var conflict: IncomeConflict?,
    var total: Float?,
    var isIncluded: Boolean,
)
