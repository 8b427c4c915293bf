/*
 * Holds one monthly-income payload and attaches its flat lists to each child by matching child id.
 * map fills every child's invoices, conflicts, funded hours, meals and room data in place and
 * returns the same object. getChildBreakdown does this for one child and also builds twelve
 * monthly entries, ending at the month of the given calendar, by grouping invoices by the month of
 * their first date. mapDuplicatedData walks the same twelve months and gives each conflict dated
 * in that month the invoices of its child that start in that month. All three methods change the
 * existing child and conflict objects instead of building new ones.
 */
package link.admin_side.accounts.monthly_income.data

import java.util.Calendar
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.SetupShort
import link.general.models.ChildStatus
import link.general.utils.DateTimeFormatter

data class IncomeResponse(
    val record: IncomeRecord?,
    val invoices: List<Invoice>?,
    val fundedHours: List<FundingHoursRecord>?,
    val childrenSetupShort: List<SetupShort>,

    val children: List<IncomeChild<IncomeRoom>>?,
    val rooms: List<IncomeRoom>?,
    val conflicts: List<IncomeConflict>?

){
    /**
     * Each list is set to empty before it is filled, so a second call replaces the lists instead
     * of adding to them, and a null source list leaves the child's list empty. Room title and
     * relationships are set only when a room with the same id exists; otherwise they keep their
     * earlier values.
     */
    fun map(): IncomeResponse {
        children?.forEach { child: IncomeChild<IncomeRoom> ->
            child.invoices = emptyList()
            child.childFunded = emptyList()
            child.meals = emptyList()
            child.conflicts = emptyList()
            rooms?.find { it.id == child.roomId }?.let { roomData: IncomeRoom ->
                child.roomTitle = roomData.title
                child.relationships = roomData
            }
            child.invoices = invoices?.filter { it.childId == child.id} ?: listOf()
            child.conflicts = conflicts?.filter { it.childId == child.id} ?: listOf()
            child.childFunded = fundedHours?.filter { it.childId == child.id} ?: listOf()
            child.meals = record?.expensesMealsDetailed?.filter { it.childId == child.id} ?: listOf()
        }

        return this
    }
    fun getChildBreakdown(childId: Long, calendar: Calendar): IncomeChild<IncomeRoom>? {
        val child: IncomeChild<IncomeRoom> = children?.find { it.id == childId } ?: return null
        child.invoices = emptyList()
        child.conflicts = emptyList()
        // The breakdown list is replaced on each call, so repeated calls never hold more than
        // twelve months.
        child.monthsBreakdown = mutableListOf()
        rooms?.find { it.id == child.roomId }?.let { roomData: IncomeRoom ->
            child.roomTitle = roomData.title
            child.relationships = roomData
        }
        child.invoices = invoices?.filter { it.childId == child.id} ?: listOf()
        child.conflicts = conflicts?.filter { it.childId == child.id} ?: listOf()

        val currentTime = Calendar.getInstance()
        currentTime.time = calendar.time
        currentTime.set(Calendar.DAY_OF_MONTH, 1)
        // The window starts eleven months back on the first day of that month. For example, a
        // calendar in March 2024 starts the window at April 2023, and the loop runs through March
        // 2024.
        currentTime.add(Calendar.MONTH, -11)

        for(i in 0..11) {
            val date: String = DateTimeFormatter.getYearMonthDayString(currentTime.time)
            val invoices: MutableList<Invoice> = mutableListOf()

            val dateCalendar: Calendar = Calendar.getInstance()

            child.invoices.forEach { invoice: Invoice ->
                // invoices without a start date are skipped
                invoice.dateRange?.get(0)?.let {
                    val invoiceMillis: Long =
                        DateTimeFormatter.getMillisForInitialDateFormat(it)
                    dateCalendar.timeInMillis = invoiceMillis
                    val isCurrentYear: Boolean =
                        dateCalendar[Calendar.YEAR] == currentTime[Calendar.YEAR]
                    val isCurrentMonth: Boolean =
                        dateCalendar[Calendar.MONTH] == currentTime[Calendar.MONTH]
                    // Year and month must both match; the day of the invoice's start date does not
                    // matter.
                    if (isCurrentYear && isCurrentMonth) invoices.add(invoice)
                }
            }
            // The date string is always built from the first of the month, so a conflict matches
            // only if its date equals that exact string.
            val conflict = child.conflicts.find { date == it.date }
            val inAmount: Float = invoices.sumOf { inv: Invoice ->
                inv.sum?.toDouble() ?: 0.toDouble()
            }.toFloat()

            // pass deleted status from child
            val isDeleted = child.status == ChildStatus.deleted.name
            child.monthsBreakdown.add(
                IncomeMonthData(
                    date = date,
                    invoices = invoices,
                    conflict = conflict,
                    total = inAmount,
                    isIncluded = isDeleted
                )
            )

            currentTime.add(Calendar.MONTH, 1)
        }

        return child
    }

    fun mapDuplicatedData(calendar: Calendar): List<DuplicationMonthData> {
        val result = mutableListOf<DuplicationMonthData>()

        if (children != null) {

            val currentTime = Calendar.getInstance()
            currentTime.time = calendar.time
            currentTime.set(Calendar.DAY_OF_MONTH, 1)
            currentTime.add(Calendar.MONTH, -11)

            for (i in 0..11) {
                val date: String = DateTimeFormatter.getYearMonthDayString(currentTime.time)

                // A month with no dated conflicts still gets an entry, with an empty conflict
                // list.
                val conflict = conflicts?.filter { it.date == date } ?: mutableListOf()
                conflict.forEach { conf ->
                    val confInvoice = invoices?.filter { it.childId == conf.childId }
                    // activeInvoices is reset before it is filled, so calling this again does not
                    // add the same invoices twice.
                    conf.activeInvoices = mutableListOf()
                    if ((conf.included || conf.duplicated) && confInvoice != null) {
                        confInvoice.forEach { inv ->
                            val dateCalendar: Calendar = Calendar.getInstance()
                            inv.dateRange?.get(0)?.let {
                                dateCalendar.timeInMillis = DateTimeFormatter.getMillisForInitialDateFormat(
                                    it
                                )
                            }
                            val isCurrentYear: Boolean =
                                dateCalendar[Calendar.YEAR] == currentTime[Calendar.YEAR]
                            val isCurrentMonth: Boolean =
                                dateCalendar[Calendar.MONTH] == currentTime[Calendar.MONTH]
                            if (isCurrentYear && isCurrentMonth) conf.activeInvoices!!.add(inv)
                        }
                    }
                }
                val dupData = DuplicationMonthData(
                    date = currentTime.time,
                    dateString = date,
                    conflicts = conflict
                )
                result.add(dupData)
                currentTime.add(Calendar.MONTH, 1)

            }
        }
        // Returns an empty list when children is null, even if conflicts exist; otherwise it
        // always returns twelve entries.
        return result
    }
}
