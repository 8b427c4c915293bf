/*
 * Extends the base child with income data (invoices, funding records, meal summaries and
 * conflicts) and derives all-time totals and per-month subsets from them. Each of the three total
 * methods adds up a list's nullable amounts, counting null as zero, in a Double and returns a
 * Float. The four month filters share one pattern: parse each item's date text with
 * DateTimeFormatter, load it into one reused Calendar, and keep the items whose YEAR and
 * zero-based MONTH equal the arguments. The lists are plain vars, and the methods read whatever
 * lists are assigned when they are called.
 */
package link.admin_side.accounts.monthly_income.data

import java.util.ArrayList
import java.util.Calendar

import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.admin_side.accounts.invoices.data.Invoice
import link.general.models.BaseChild
import link.general.utils.DateTimeFormatter

class IncomeChild<T>(
    id: Long, firstName: String, lastName: String, image: String, birth: String,
    ageInMonths: Int, gender: String, roomId: Long, roomTitle: String, val status: String?, relationships: T
) : BaseChild<T>(id, firstName, lastName, image, birth, ageInMonths, gender, roomId, roomTitle, relationships) {

    var invoices: List<Invoice> = emptyList()
    var childFunded: List<FundingHoursRecord> = emptyList()
    var meals: List<IncomeSummary> = emptyList()

    var conflicts: List<IncomeConflict> = emptyList()

    /**
     * Per-month rows; starts as an empty mutable list.
     */
    var monthsBreakdown: MutableList<IncomeMonthData> = ArrayList()

    fun getInvoicesTotal(): Float {
        var total = 0f
        if(invoices.isEmpty()) {
            return total
        }
        // Accumulates in Double, and a null sum adds 0, so invoice sums of 10.5, null and 4.25
        // give 14.75.
        var conducts = 0.0
        for(invoice in invoices) {
            conducts += invoice.sum?: 0f
        }
        total = conducts.toFloat()
        return total
    }
    fun getFundingTotal(): Float {
        var total = 0f
        if(childFunded.isEmpty()) {
            return total
        }
        var conducts = 0.0
        for(funding in childFunded) {
            conducts += funding.sum?: 0f
        }
        total = conducts.toFloat()
        return total
    }
    fun getMealsTotal(): Float {
        var total = 0f
        if(meals.isEmpty()) {
            return total
        }
        var conducts = 0.0
        for(meal in meals) {
            conducts += meal.total?: 0f
        }
        total = conducts.toFloat()
        return total
    }


    /**
     * month is zero-based as in Calendar.MONTH, so month 2 selects March. Only the first dateRange
     * entry decides the month, so an invoice spanning two months appears once, under its start
     * month.
     */
    fun getInvoicesForAMonth(month: Int, year: Int): ArrayList<Invoice> {
        val monthInvoices: ArrayList<Invoice> = ArrayList()

        // One Calendar in the default time zone is reused, and each item overwrites its time
        // before the fields are read.
        val calendar = Calendar.getInstance()

        for(invoice in invoices) {
            val range = invoice.dateRange
            range?.let {
                it[0]?.let { dateString ->
                    val date = DateTimeFormatter.getMillisForInitialDateFormat(dateString)
                    calendar.timeInMillis = date

                    if(calendar[Calendar.YEAR] == year) {
                        if(calendar[Calendar.MONTH] == month) {
                            monthInvoices.add(invoice)
                        }
                    }
                }
            }
        }

        return monthInvoices
    }
    fun getConflictsForAMonth(month: Int, year: Int): ArrayList<IncomeConflict> {
        val monthConflicts: ArrayList<IncomeConflict> = ArrayList()


        val calendar = Calendar.getInstance()
        for(conflict in conflicts) {
            val dateString = conflict.date
            // Conflicts with a null date are left out.
            dateString?.let {
                val date = DateTimeFormatter.getMillisForInitialDateFormat(it)
                calendar.timeInMillis = date

                if(calendar[Calendar.YEAR] == year) {
                    if(calendar[Calendar.MONTH] == month) {
                        monthConflicts.add(conflict)
                    }
                }
            }
        }

        return monthConflicts
    }
    fun getFundingForAMonth(month: Int, year: Int): List<FundingHoursRecord> {
        val monthFunding: ArrayList<FundingHoursRecord> = ArrayList()

        val calendar = Calendar.getInstance()
        for(funding in childFunded) {
            val dateString = funding.date
            // Unlike invoices and conflicts, every funding record and meal is parsed, and none is
            // skipped before the date test.
            val date = DateTimeFormatter.getMillisForInitialDateFormat(dateString)
            calendar.timeInMillis = date

            if(calendar[Calendar.YEAR] == year) {
                if(calendar[Calendar.MONTH] == month) {
                    monthFunding.add(funding)
                }
            }
        }

        return monthFunding
    }
    fun getMealsForAMonth(month: Int, year: Int): List<IncomeSummary> {
        val monthMeals: ArrayList<IncomeSummary> = ArrayList()

        val calendar = Calendar.getInstance()
        for(meal in meals) {
            val dateString = meal.date
            val date = DateTimeFormatter.getMillisForInitialDateFormat(dateString)
            calendar.timeInMillis = date

            if(calendar[Calendar.YEAR] == year) {
                if(calendar[Calendar.MONTH] == month) {
                    monthMeals.add(meal)
                }
            }
        }

        return monthMeals
    }
}
