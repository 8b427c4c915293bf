/*
 * Holds one month's income conflicts alongside that month's date and its text form.
 */
package link.admin_side.accounts.monthly_income.data

import java.util.Date

class DuplicationMonthData(
    var date: Date,
    var dateString: String,
    var conflicts: List<IncomeConflict>
)
