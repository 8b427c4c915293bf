/*
 * Holds an income report for a period: received and projected amounts, per-month invoice, funding
 * and expense summaries, and itemised expense lists, with helper methods that only read them. The
 * month lookups build the first day of a given year and month with Calendar and format it through
 * DateTimeFormatter.getYearMonthDayString. They then return the first summary in the chosen list
 * whose date string equals that key. The year-total methods add up the total of every summary in
 * one list, optionally filtered by type. Callers can reassign the var fields, and no method here
 * recomputes them.
 */
package link.admin_side.accounts.monthly_income.data

import java.util.ArrayList
import java.util.Calendar

import link.general.utils.DateTimeFormatter

data class IncomeRecord(
        val dateRange: List<String>?,
        val currency: String?,
        var paymentsReceived: Float?,
        var projectedIncome: Float?,
        var wearAndTear: Float?,
        val invoicesMonths: ArrayList<IncomeSummary>?,
        val fundingMonths: ArrayList<IncomeSummary>?,
        val invoicesChildren: List<IncomeSummary>?,
        val fundingChildren: List<IncomeSummary>?,
        val expensesMonths: List<IncomeSummary>?,
        val expensesMealsDetailed: List<IncomeSummary>?,
        val expensesVehicle: List<IncomeSummary>?,
        val expensesHousehold: List<IncomeSummary>?,
        val expensesAdditional: List<IncomeSummary>?,

        //Totals for each item (invoices, funding, expenses) for the given period
        var invoicesTotal: IncomeSummary?,
        var fundingTotal: IncomeSummary?,


        val expensesTotal: Float?



) {
    /**
     * Calendar months are zero-based, so month 0 asks for January, and on the default lenient
     * calendar month 12 rolls into January of the next year. Day 1 pins the key to the first of
     * the month. The match is exact string equality with it.date, so only entries formatted the
     * same way are found. A null list or no match returns null.
     */
    fun getExpensesForMonth(year: Int, month: Int):IncomeSummary?{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDayOfMonth = calendar.getTime()
        val expensesMonthDate = DateTimeFormatter.getYearMonthDayString(firstDayOfMonth)
        val expenseYearMonth = expensesMonths?.find {
            expensesMonthDate == it.date
        }
        return expenseYearMonth
    }

    /**
     * Uses the same key as getExpensesForMonth, searched in invoicesMonths.
     */
    fun getInvoicesTotals(year: Int, month: Int):IncomeSummary?{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDayOfMonth = calendar.getTime()
        val invoicesMonthDate = DateTimeFormatter.getYearMonthDayString(firstDayOfMonth)
        val invoicesYearMonth = invoicesMonths?.find {
            invoicesMonthDate == it.date
        }
        return invoicesYearMonth
    }

    /**
     * Uses the same key as getExpensesForMonth, searched in fundingMonths.
     */
    fun getFundingTotals(year: Int, month: Int):IncomeSummary?{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDayOfMonth = calendar.getTime()
        val fundingMonthDate = DateTimeFormatter.getYearMonthDayString(firstDayOfMonth)
        val fundingYearMonth = fundingMonths?.find {
            fundingMonthDate == it.date
        }
        return fundingYearMonth
    }

    /**
     * Searches expensesMonths with the same key as getExpensesForMonth, so both return the same
     * summary for the same year and month.
     */
    fun getExpensesTotals(year: Int, month: Int):IncomeSummary?{
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDayOfMonth = calendar.getTime()
        val expensesMonthDate = DateTimeFormatter.getYearMonthDayString(firstDayOfMonth)
        val expenseYearMonth = expensesMonths?.find {
            expensesMonthDate == it.date
        }
        return expenseYearMonth
    }

    fun getExpensesYearTotal(): Float {
        // Sums in Double and converts once at the end. A null total counts as 0 and a null list
        // gives 0, so totals 1.5, null and 2 give 3.5.
        var expensesYearTotal = 0.0
        expensesMonths?.forEach { expense ->
            expensesYearTotal += (expense.total ?: 0f).toDouble()
        }
        return expensesYearTotal.toFloat()
    }

    fun getMealsYearTotal(): Float {
        var expensesYearTotal = 0.0
        expensesMealsDetailed?.forEach { expense ->
            expensesYearTotal += (expense.total ?: 0f).toDouble()
        }
        return expensesYearTotal.toFloat()
    }

    fun getVehicleYearTotal(): Float {
        var expensesYearTotal = 0.0
        expensesVehicle?.forEach { expense ->
            expensesYearTotal += (expense.total ?: 0f).toDouble()
        }
        return expensesYearTotal.toFloat()
    }

    /**
     * Keeps only entries whose type equals the argument exactly, case included, then sums as
     * getExpensesYearTotal does. An unknown type gives 0.
     */
    fun getHouseholdYearTotalForType(type: String):Float {
        val totals = expensesHousehold?.filter { type == it.type }
        var total = 0.0
        totals?.forEach { total0 ->
            total += (total0.total ?: 0f).toDouble()

        }

        return total.toFloat()
    }

    /**
     * Adds every household entry whatever its type, so entries with a null type count here but
     * never in getHouseholdYearTotalForType.
     */
    fun getHouseholdYearTotal(): Float {
        var householdYearTotal = 0.0
        expensesHousehold?.forEach { expense ->
            householdYearTotal += (expense.total ?: 0f).toDouble()
        }
        return householdYearTotal.toFloat()
    }

    /**
     * Filters and sums expensesAdditional the same way getHouseholdYearTotalForType does.
     */
    fun getAdditionalYearTotalForType(type: String):Float {
        val totals = expensesAdditional?.filter { type == it.type }
        var total = 0.0
        totals?.forEach { total0 ->
            total += (total0.total ?: 0f).toDouble()
        }

        return total.toFloat()
    }

    /**
     * Adds every additional entry, including those with a null type.
     */
    fun getAdditionalYearTotal(): Float {
        var additionalYearTotal = 0.0
        expensesAdditional?.forEach { expense ->
            additionalYearTotal += (expense.total ?: 0f).toDouble()
        }
        return additionalYearTotal.toFloat()
    }


}
