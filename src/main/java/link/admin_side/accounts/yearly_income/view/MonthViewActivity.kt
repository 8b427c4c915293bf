/*
 * Shows one month's invoice and funding income totals on a scrolling screen, with the month
 * stepping only inside a period passed in by the caller. onCreate must run parseIntent before
 * initUI and showData, because the header and both totals lookups read the month calendar that
 * parseIntent sets. Each time the month changes, by arrows or by picker, showData rebuilds the two
 * cards by finding the summary whose date string matches the first day of that month. The period
 * bounds stop the arrows at the ends and limit the picker's range.
 */
package link.admin_side.accounts.yearly_income.view

import android.os.Bundle
import android.util.Log

import java.util.Calendar
import java.util.Currency
import java.util.Date

import link.admin_side.accounts.expenses.overview.models.InvoicesHeader
import link.admin_side.accounts.monthly_income.data.IncomeSummary
import link.admin_side.accounts.monthly_income.models.MonthlyIncomeCardItem
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetYearMonthPickerDialog
import link.general.utils.DateTimeFormatter

class MonthViewActivity : BaseOverviewActivity() {

    companion object {
        const val EXTRAS_KEY_DATE_START = "dateStart"
        const val EXTRAS_KEY_DATE_END = "dateEnd"
        const val EXTRAS_KEY_IS_MONTHLY = "isMonthly"
        const val EXTRAS_KEY_INVOICE_SUMMARY = "invoice"
        const val EXTRAS_KEY_FUNDING_SUMMARY = "funding"
    }

    /**
     * Read from the intent with a default of 0L, so after parseIntent it is never null.
     */
    private var childId: Long? = null
    /**
     * Per-month summaries passed in by the caller; a missing extra leaves this null and the
     * matching card then gets a null summary.
     */
    private var invoices: ArrayList<IncomeSummary>? = null
    private var funding: ArrayList<IncomeSummary>? = null

    /**
     * Left at the current time when the matching extra is absent, which then bounds navigation at
     * today's month.
     */
    private val periodStartCalendar: Calendar = Calendar.getInstance()
    private val periodEndCalendar: Calendar = Calendar.getInstance()
    lateinit var currency: String

    override fun isSearchEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        parseIntent()

        // Currency.getInstance throws IllegalArgumentException for a code it does not know; a null
        // or blank code gives an empty symbol instead.
        currency = if (!TotalApp.CURRENCY.isNullOrBlank()) {
            val codeCurrency = Currency.getInstance(TotalApp.CURRENCY)
            codeCurrency.symbol
        } else {
            ""
        }

        toolbar.setText(R.string.yearlyIncomeView_toolbar_incomeTotals)

        initUI()
        showData()
    }

    private fun parseIntent() {
        childId = intent.getLongExtra("childId", 0L)
        calendar[Calendar.YEAR] = intent.getIntExtra("year", calendar[Calendar.YEAR])
        calendar[Calendar.MONTH] = intent.getIntExtra("month", calendar[Calendar.MONTH])
        // Pinning the day to 1 makes the formatted date look like the first of the month, e.g.
        // year 2023 and month 4 format as the first day of May 2023, which is the value the
        // summaries are matched against.
        calendar[Calendar.DAY_OF_MONTH] = 1

        (intent.getSerializableExtra(EXTRAS_KEY_DATE_START) as Date?)?.let {
            periodStartCalendar.time = it
        }
        (intent.getSerializableExtra(EXTRAS_KEY_DATE_END) as Date?)?.let {
            periodEndCalendar.time = it
        }

        invoices = intent.getSerializableExtra(EXTRAS_KEY_INVOICE_SUMMARY) as ArrayList<IncomeSummary>?
        funding = intent.getSerializableExtra(EXTRAS_KEY_FUNDING_SUMMARY) as ArrayList<IncomeSummary>?
    }

    private fun initUI() {
        listHeader = InvoicesHeader(this, calendar)
        initAdapter()
    }

    private fun showData() {
        updateAdapter(createFlexibleList())
    }

    /**
     * Builds two cards: invoice totals with index 0 and funding totals with index 1, each showing
     * the currency symbol.
     */
    private fun createFlexibleList(): List<MonthlyIncomeCardItem> {
        return mutableListOf(
            MonthlyIncomeCardItem(
                "MonthlyIncomeCardItem_0",
                "",
                0,
                getInvoicesTotals(),
                true,
                currency
            ),
            MonthlyIncomeCardItem(
                "MonthlyIncomeCardItem_0",
                "",
                1,
                getFundingTotals(),
                true,
                currency
            )
        )
    }

    private fun getInvoicesTotals(): IncomeSummary? {
        val dateString = DateTimeFormatter.getYearMonthDayString(calendar.time)
        Log.d("MonthView", "DATE STRING >>> $dateString")
        // Takes the first summary whose date equals this month's date string; no match gives null.
        return invoices?.firstOrNull { dateString == it.date }
    }

    private fun getFundingTotals(): IncomeSummary? {
        val dateString = DateTimeFormatter.getYearMonthDayString(calendar.time)
        Log.d("MonthView", "DATE STRING >>> $dateString")
        return funding?.firstOrNull { dateString == it.date }
    }

    override fun onDatePicker() {
        showYearMonthPicker()
    }

    /**
     * The header holds its own calendar reference, so it is set again before the list is rebuilt.
     */
    override fun onYearMonthSet(year: Int, month: Int) {
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        (listHeader as InvoicesHeader?)?.calendar = calendar
        showData()
    }

    /**
     * Compares only year and month, so any day within the start month stops the move back and
     * leaves the list unchanged.
     */
    override fun onPrevDate() {
        if (calendar[Calendar.YEAR] == periodStartCalendar[Calendar.YEAR]
            && calendar[Calendar.MONTH] == periodStartCalendar[Calendar.MONTH]
        ) return

        super.onPrevDate()
        showData()
    }

    /**
     * Same check against the end month: stepping forward from it does nothing.
     */
    override fun onNextDate() {
        if (calendar[Calendar.YEAR] == periodEndCalendar[Calendar.YEAR]
            && calendar[Calendar.MONTH] == periodEndCalendar[Calendar.MONTH]
        ) return

        super.onNextDate()
        showData()
    }

    override fun showYearMonthPicker() {
        val picker = BottomSheetYearMonthPickerDialog()
        picker.listener = this
        // The picker is limited to the same period the arrows use.
        picker.minDate = periodStartCalendar.timeInMillis
        picker.maxDate = periodEndCalendar.timeInMillis
        picker.show(supportFragmentManager, "BottomSheetYearMonthPickerDialog")
    }
}
