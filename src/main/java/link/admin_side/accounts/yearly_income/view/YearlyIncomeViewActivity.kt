/*
 * Shows twelve monthly rows of income or expense figures for one of several modes chosen by the
 * launching Intent. onCreate reads the child id, year, month, mode and expense type into the
 * inherited calendar and the fields, sets the toolbar title and list header, then asks the
 * presenter for data. The presenter answers through showResult, which picks the child or the
 * expense summaries for the mode, sums them into the header and rebuilds the rows ending at the
 * selected month. Row buttons, swipes and the bottom-sheet menu toggle invoice or funding status,
 * edit an invoice note through NotesInputDialog, or open DuplicatedActivity. A successful
 * presenter update sets RESULT_OK and reloads through getData.
 */
package link.admin_side.accounts.yearly_income.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable
import java.util.Calendar
import java.util.Currency

import link.admin_side.accounts.expenses.data.ExpensesType
import link.admin_side.accounts.expenses.data.HouseholdType
import link.admin_side.accounts.expenses.overview.models.InvoicesHeader
import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeChild
import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.accounts.monthly_income.data.IncomeRoom
import link.admin_side.accounts.monthly_income.data.IncomeSummary
import link.admin_side.accounts.yearly_income.deleted_duplicated.DuplicatedActivity
import link.admin_side.accounts.yearly_income.view.models.IncomeViewHeader
import link.admin_side.accounts.yearly_income.view.models.MonthBreakdownItem
import link.admin_side.accounts.yearly_income.view.models.YearlyViewItem
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.activity.NotesInputDialog
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

class YearlyIncomeViewActivity : BaseOverviewActivity(), YearlyViewContract,
    DialogItemClickListener<Serializable>, SwipeCardButtonsListener<Serializable> {
    @InjectPresenter
    lateinit var presenter: YearlyViewPresenter
    /**
     * Currency symbol for TotalApp.CURRENCY, or an empty string when that code is null or blank;
     * it is handed to the header and to every row.
     */
    lateinit var currency: String
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Total shown in the header before any data arrives. showResult sums into its own local and
     * writes that to the header, so this field stays 0f.
     */
    private var total = 0f
    /**
     * One of the INCOME_MODE_* constants. It defaults to 0, invoice breakdown, when the Intent has
     * no mode extra.
     */
    private var mode = 0
    private var householdType: HouseholdType? = null
    private var expensesType: ExpensesType? = null
    /**
     * Set by showResult in the three child modes. createFlexibleList reads it, and showResult
     * copies it into the header.
     */
    private var child: IncomeChild<IncomeRoom>? = null
    private var childId: Long? = null
    /**
     * Per-month summaries for the household, vehicle and additional modes; getSummaryForMonth
     * searches it by date string.
     */
    private var expensesSummary: List<IncomeSummary> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Currency.getInstance throws IllegalArgumentException for a code it does not recognise,
        // so only blank codes are guarded here.
        currency = if (TotalApp.CURRENCY.isNullOrBlank()) "" else Currency.getInstance(
            TotalApp.CURRENCY
        ).symbol
        // Must run before the toolbar title, initUI and getData, because all three branch on mode.
        parseIntent()
        toolbar.setText(
            when (mode) {
                INCOME_MODE_INVOICE_BREAKDOWN -> R.string.yearlyIncomeView_toolbar_invoiceBareakdown
                INCOME_MODE_FUNDED_HOURS -> R.string.yearlyIncomeView_toolbar_fundedHours
                INCOME_MODE_FOOD_AND_DRINK -> R.string.yearlyIncomeView_toolbar_foodAndDrink
                INCOME_MODE_HOUSEHOLD -> R.string.yearlyIncomeView_toolbar_household
                INCOME_MODE_VEHICLE -> R.string.yearlyIncomeView_toolbar_vehicleExpenses
                INCOME_MODE_ADDITIONAL_EXPENSES -> R.string.yearlyIncomeView_toolbar_additionalExpenses
                else -> R.string.yearlyIncomeOverviewView_toolbar
            }
        )
        initUI()
        getData()
    }

    private fun parseIntent() {
        // Defaults to 0 when the extra is absent, so childId is never null after this. No child id
        // is expected to match 0.
        childId = intent.getLongExtra("childId", 0)
        // Year and month fall back to the calendar's current values. The month is zero-based, as
        // Calendar uses it.
        calendar.set(Calendar.YEAR, intent.getIntExtra("year", calendar.get(Calendar.YEAR)))
        calendar.set(Calendar.MONTH, intent.getIntExtra("month", calendar.get(Calendar.MONTH)))
        mode = intent.getIntExtra(EXTRAS_KEY_MODE, 0)
        // At most one of householdType and expensesType is set, depending on the runtime class of
        // the extra. A null or other extra leaves both null, and getTitleForMode then uses its
        // default strings.
        when (val typeExtra = intent.getSerializableExtra(EXTRAS_KEY_TYPE)) {
            is HouseholdType -> householdType = typeExtra
            is ExpensesType -> expensesType = typeExtra
        }
    }

    private fun initUI() {
        // Receives the result of the notes dialog opened by showNoteDialog and passes the invoice
        // id, week number and note to the presenter.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if ("dialog_input_availability_result" == intent.action) {
                    onNoteAvailable(
                        intent.getLongExtra(NotesInputDialog.DIALOG_EXTRAS_ID, 0),
                        intent.getIntExtra(NotesInputDialog.DIALOG_EXTRAS_WEEK_NUMBER, 0),
                        intent.getStringExtra(NotesInputDialog.DIALOG_EXTRAS_NOTE) as String
                    )
                }
            }
        }
        broadcastReceiver = receiver
        // Registered on every create and removed in onDestroy, so each instance gets one receiver.
        localBroadcastManager.registerReceiver(receiver, IntentFilter("dialog_input_availability_result"))
        // Child modes give the header the child from the "child" extra. Expense modes give it an
        // icon and a title instead.
        when (mode) {
            INCOME_MODE_INVOICE_BREAKDOWN,
            INCOME_MODE_FUNDED_HOURS,
            INCOME_MODE_FOOD_AND_DRINK -> setListHeader(
                IncomeViewHeader(
                    this,
                    intent.getSerializableExtra("child") as IncomeChild<*>?,
                    null,
                    null,
                    total,
                    currency
                )
            )
            else -> setListHeader(
                IncomeViewHeader(
                    this,
                    null,
                    getIconForMode(),
                    getString(getTitleForMode()),
                    total,
                    currency
                )
            )
        }

        initAdapter()
    }

    /**
     * Only the non-child modes call this. Household mode with no householdType uses the generic
     * household string. Any mode other than household or additional gets the vehicle string.
     */
    private fun getTitleForMode(): Int {
        return when (mode) {
            INCOME_MODE_HOUSEHOLD -> householdType?.stringRes
                ?: R.string.yearlyIncomeOverview_spoiler_householdExpenses
            INCOME_MODE_ADDITIONAL_EXPENSES -> expensesType?.stringRes
                ?: R.string.yearlyIncomeOverview_spoiler_additionalExpenses
            else -> R.string.yearlyIncomeOverview_spoiler_vehicleExpenses
        }
    }

    private fun getIconForMode(): Int {
        return when (mode) {
            INCOME_MODE_HOUSEHOLD -> R.drawable.ic_setting
            INCOME_MODE_VEHICLE -> R.drawable.ic_car
            else -> R.drawable.ic_additional_expenses
        }
    }

    /**
     * The presenter takes a one-based month, hence the +1: calendar MONTH 0 (January) is sent as
     * 1. A mode outside 0..5, such as INCOME_MODE_EXPENSES, sends no request and only rebuilds the
     * rows from the current state.
     */
    private fun getData() {
        when (mode) {
            INCOME_MODE_INVOICE_BREAKDOWN -> presenter.getInvoicesBreakdown(
                calendar.get(
                    Calendar.YEAR
                ), calendar.get(Calendar.MONTH) + 1
            )
            INCOME_MODE_FUNDED_HOURS -> presenter.getBreakdown(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                "fundedHours"
            )
            INCOME_MODE_FOOD_AND_DRINK -> presenter.getBreakdown(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                "record.expenses"
            )
            INCOME_MODE_HOUSEHOLD,
            INCOME_MODE_VEHICLE,
            INCOME_MODE_ADDITIONAL_EXPENSES -> presenter.getIncome(
                calendar.get(
                    Calendar.YEAR
                ), calendar.get(Calendar.MONTH) + 1
            )
            else -> updateAdapter(createFlexibleList())
        }
    }

    /**
     * A null sum or total counts as 0. For example, invoices with sums 10.5 and null give a header
     * total of 10.5.
     */
    override fun showResult(response: IncomeResponse) {
        var total = 0.0
        response?.run {
            when (mode) {
                INCOME_MODE_INVOICE_BREAKDOWN -> {
                    // The child is taken from the response's getChildBreakdown, using the selected
                    // childId and calendar.
                    child = getChildBreakdown(childId ?: 0, calendar)
                    child?.invoices?.forEach {
                        total += it.sum?.toDouble() ?: 0.0
                    }
                }
                INCOME_MODE_FUNDED_HOURS -> {
                    // Matched by id. If no child matches, child becomes null, the total stays 0
                    // and every row gets a null child.
                    child = response.children?.firstOrNull { it.id == childId }
                    child?.childFunded?.forEach {
                        total += it.sum?.toDouble() ?: 0.0
                    }
                }
                INCOME_MODE_FOOD_AND_DRINK -> {
                    child = response.children?.firstOrNull { it.id == childId }
                    child?.meals?.forEach {
                        total += it.total?.toDouble() ?: 0.0
                    }
                }
                INCOME_MODE_HOUSEHOLD -> {
                    // Keeps only entries whose type equals the enum name of householdType. With no
                    // householdType, only entries whose type is null match.
                    expensesSummary =
                        record?.expensesHousehold?.filter { it.type == householdType?.name }
                            ?: emptyList()
                    expensesSummary.forEach { total += it.total?.toDouble() ?: 0.0 }
                }
                INCOME_MODE_VEHICLE -> {
                    expensesSummary = record?.expensesVehicle ?: emptyList()
                    expensesSummary.forEach { total += it.total?.toDouble() ?: 0.0 }
                }
                INCOME_MODE_ADDITIONAL_EXPENSES -> {
                    expensesSummary =
                        record?.expensesAdditional?.filter { it.type == expensesType?.name }
                            ?: emptyList()
                    expensesSummary.forEach { total += it.total?.toDouble() ?: 0.0 }
                }
            }
        }
        // The header is updated in place with the new child and total, then refreshed on its own
        // before the rows are rebuilt.
        getListHeader()?.run {
            (this as IncomeViewHeader).child = this@YearlyIncomeViewActivity.child
            this.total = total.toFloat()
            (flexibleAdapter as BaseFlexibleAdapter<IFlexible<*>>).updateItem(this)
        }
        updateAdapter(createFlexibleList())
    }

    /**
     * The rows cover the selected month and the eleven months before it, oldest first. With the
     * calendar at March of year Y, they run from April of Y-1 to March of Y.
     */
    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val flexibleList = mutableListOf<AbstractFlexibleItem<*>>()
        val c = Calendar.getInstance()
        c.time = calendar.time
        // The day is set to 1 so that every row's formatted date carries day 1, the same day
        // getSummaryForMonth uses. This keeps the date matches consistent across months.
        c.set(Calendar.DAY_OF_MONTH, 1)
        c.add(Calendar.MONTH, -11)
        for (j in 0..11) {
            var item: BaseLeftAvatarCardListItem = when (mode) {
                INCOME_MODE_INVOICE_BREAKDOWN -> {
                    val monthDate = DateTimeFormatter.getYearMonthDayString(c.time)
                    MonthBreakdownItem(
                        "YearlyViewItem$j",
                        c.get(Calendar.MONTH),
                        c.get(Calendar.YEAR),
                        DateTimeFormatter.getMonthFullYearFormatted(c.time),
                        child?.monthsBreakdown?.firstOrNull { it.date == monthDate },
                        this,
                        currency
                    )
                }
                INCOME_MODE_HOUSEHOLD, INCOME_MODE_VEHICLE, INCOME_MODE_ADDITIONAL_EXPENSES -> {
                    YearlyViewItem(
                        "YearlyViewItem$j",
                        c.get(Calendar.MONTH),
                        c.get(Calendar.YEAR),
                        DateTimeFormatter.getMonthFullYearFormatted(c.time),
                        null,
                        getSummaryForMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH)),
                        this,
                        mode,
                        currency
                    )
                }
                else -> {
                    // Used for the funded-hours and food modes and any other mode. Each row gets
                    // the whole child plus its month and year.
                    YearlyViewItem(
                        "YearlyViewItem$j",
                        c.get(Calendar.MONTH),
                        c.get(Calendar.YEAR),
                        DateTimeFormatter.getMonthFullYearFormatted(c.time),
                        child,
                        null,
                        this,
                        mode,
                        currency
                    )
                }
            }
            flexibleList.add(item)
            // Moves to the next month after each row, so twelve passes end back at the calendar's
            // own month.
            c.add(Calendar.MONTH, 1)
        }
        return flexibleList
    }

    /**
     * Builds the first day of the given zero-based month and returns the summary whose date string
     * equals it, or null if none does. Only the formatted date is compared, so the time of day
     * from getInstance has no effect.
     */
    fun getSummaryForMonth(year: Int, month: Int): IncomeSummary? {
        val c = Calendar.getInstance()
        c.set(Calendar.YEAR, year)
        c.set(Calendar.MONTH, month)
        c.set(Calendar.DAY_OF_MONTH, 1)
        val date = DateTimeFormatter.getYearMonthDayString(c.time)
        return expensesSummary.firstOrNull { date == it.date }
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    /**
     * Only the year is applied; the month stays as it was, so the window still ends at the same
     * calendar month.
     */
    override fun onYearMonthSet(year: Int, month: Int) {
        calendar.set(Calendar.YEAR, year)
        getListHeader()?.run { (this as InvoicesHeader).calendar = calendar }
        getData()
    }

    override fun onPrevDate() {
        // Moves the whole twelve-month window back one year; onNextDate moves it forward one year.
        calendar.add(Calendar.YEAR, -1)
        getData()
    }

    override fun onNextDate() {
        calendar.add(Calendar.YEAR, 1)
        getData()
    }

    override fun onLACButton1Clicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        when (mode) {
            INCOME_MODE_INVOICE_BREAKDOWN -> {
                // In breakdown mode the item is the month's list of invoices. The status is
                // toggled only when the list holds exactly one invoice.
                val invoices = item as ArrayList<*>
                if (invoices.size == 1) updateInvoiceStatus(invoices[0] as Invoice?)
            }
            INCOME_MODE_FUNDED_HOURS -> changeFundedStatus(item as FundingHoursRecord)
        }
    }

    override fun onLACMenuClicked(item: Serializable, cardInfo: CardInfo?, itemPosition: Int) {
        val bottomList = arrayListOf<BottomSheetDialogItem>()
        when (mode) {
            INCOME_MODE_INVOICE_BREAKDOWN -> {
                val invoiceList = item as ArrayList<*>
                // The card's tag is read as a Boolean flag, and a null tag counts as false. When
                // it is true, a Duplicated entry is added that opens DuplicatedActivity.
                val isCheque = cardInfo?.tag as Boolean? ?: false
                if (invoiceList.size == 1) {
                    val invoice = invoiceList[0] as Invoice
                    bottomList.add(
                        BottomSheetDialogItem(
                            R.drawable.ic_wallet,
                            if (InvoiceStatus.paid.name == invoice.status) R.string.btn_markUnpaid else R.string.btn_markPaid
                        )
                    )
                    bottomList.add(
                        BottomSheetDialogItem(
                            R.drawable.ic_notes,
                            R.string.btn_notes
                        )
                    )
                }
                if (isCheque) bottomList.add(
                    BottomSheetDialogItem(
                        R.drawable.ic_bookkeeping,
                        "Duplicated"
                    )
                )
            }
            INCOME_MODE_FUNDED_HOURS -> {
                val fundedItem = item as FundingHoursRecord
                // Not submitted offers "mark submitted". Submitted but unpaid offers "mark paid".
                // Paid offers "mark not submitted". Null flags that fit none of these add no
                // entry.
                if (fundedItem.isSubmitted == false) bottomList.add(
                    BottomSheetDialogItem(
                        R.drawable.ic_fund,
                        R.string.btn_markSubmited
                    )
                )
                else if (fundedItem.isSubmitted == true && fundedItem.isPaid == false) bottomList.add(
                    BottomSheetDialogItem(
                        R.drawable.ic_fund,
                        R.string.btn_markPaid
                    )
                )
                else if (fundedItem.isPaid == true) bottomList.add(
                    BottomSheetDialogItem(
                        R.drawable.ic_fund,
                        R.string.btn_markNotSubmited
                    )
                )
            }
        }
        // The sheet is shown even when bottomList is empty. It passes back item and cardInfo to
        // onItemClicked.
        val dialog = BottomSheetFragment.newInstance(bottomList, this, item, cardInfo)
        dialog.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(item: Serializable?, cardInfo: CardInfo?, itemPosition: Int) {
        when (mode) {
            INCOME_MODE_INVOICE_BREAKDOWN -> updateInvoiceStatus(item as Invoice)
            INCOME_MODE_FUNDED_HOURS -> changeFundedStatus(item as FundingHoursRecord)
        }
    }

    override fun onSwipeBtn2Clicked(item: Serializable?, cardInfo: CardInfo?, itemPosition: Int) {
        if (mode == INCOME_MODE_INVOICE_BREAKDOWN) showNoteDialog(item as Invoice?, cardInfo)
    }

    override fun onSwipeBtn3Clicked(item: Serializable?, cardInfo: CardInfo?, itemPosition: Int) {
        if (mode == INCOME_MODE_INVOICE_BREAKDOWN) viewDuplicated()
    }

    override fun onItemClicked(
        id: Int,
        item: Serializable?,
        cardInfo: CardInfo?,
        position: Int
    ) {
        // The id is the drawable of the chosen sheet entry, so each action here depends on its
        // icon being unique among the entries built in onLACMenuClicked.
        when (id) {
            R.drawable.ic_wallet -> {
                val invoices = item as ArrayList<*>?
                if (!invoices.isNullOrEmpty()) updateInvoiceStatus(
                    invoices[0] as Invoice?
                )
            }
            R.drawable.ic_fund -> changeFundedStatus(item as FundingHoursRecord)
            R.drawable.ic_notes -> {
                val invoices = item as ArrayList<*>?
                if (!invoices.isNullOrEmpty()) showNoteDialog(
                    invoices[0] as Invoice?,
                    cardInfo
                )
            }
            R.drawable.ic_bookkeeping -> viewDuplicated()
        }
    }

    /**
     * If invoice is non-null, cardInfo must be non-null, because it is asserted with !!. A null id
     * or week number is sent as 0.
     */
    private fun showNoteDialog(invoice: Invoice?, cardInfo: CardInfo?) {
        invoice?.run {
            val dialog: DialogFragment = NotesInputDialog.newInstance(
                cardInfo!!,
                id ?: 0,
                weekNumber ?: 0,
                dueNote,
                R.string.btn_notes,
                false
            )
            dialog.show(supportFragmentManager, NotesInputDialog.TAG)
        }
    }

    /**
     * Passes the current year and the zero-based month under the same extra keys that parseIntent
     * reads.
     */
    private fun viewDuplicated() {
        val intent1 = Intent(this, DuplicatedActivity::class.java)
        intent1.putExtra("year", calendar.get(Calendar.YEAR))
        intent1.putExtra("month", calendar.get(Calendar.MONTH))
        startActivity(intent1)
    }

    /**
     * Paid becomes unpaid. Any other status, null included, becomes paid.
     */
    private fun updateInvoiceStatus(invoice: Invoice?) {
        invoice?.run {
            val newStatus =
                if (InvoiceStatus.paid.name == this.status) {
                    InvoiceStatus.unpaid.name
                } else {
                    InvoiceStatus.paid.name
                }
            presenter.updateInvoiceStatus(this.id ?: 0, this.weekNumber ?: 0, newStatus)
        }
    }

    /**
     * The status cycles not_submitted, then submitted, then paid, then back to not_submitted. A
     * null or unknown status goes to submitted.
     */
    private fun changeFundedStatus(funded: FundingHoursRecord?) {
        funded?.run {
            presenter.changeFundedStatus(
                this.id,
                when (this.status) {
                    FundStatus.not_submitted.name -> FundStatus.submitted.name
                    FundStatus.submitted.name -> FundStatus.paid.name
                    FundStatus.paid.name -> FundStatus.not_submitted.name
                    else -> FundStatus.submitted.name
                }
            )
        }
    }

    //noteDialog callback
    private fun onNoteAvailable(id: Long, weekNumber: Int, note: String) {
        // Reached only through the broadcast receiver. The presenter answers with
        // showUpdateDueNoteResult.
        presenter.updateInvoiceDueNote(id, weekNumber, note)
    }

    //presenter callback
    override fun showUpdateStatusResult() {
        // RESULT_OK tells the calling screen that data changed. getData then reloads the rows for
        // the current window.
        setResult(Activity.RESULT_OK)
        getData()
    }

    override fun showUpdateDueNoteResult(invoiceId: Long, status: String) {
        setResult(Activity.RESULT_OK)
        getData()
    }

    override fun onStatusChanged() {
        setResult(Activity.RESULT_OK)
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in initUI so it no longer receives note results after
        // the activity is destroyed.
        broadcastReceiver?.let { localBroadcastManager?.unregisterReceiver(it) }
    }

    override fun isSearchEnabled(): Boolean = false

    /**
     * Modes 0 to 5 each have their own branches above. Mode 6 falls to the else branches.
     */
    companion object {
        const val EXTRAS_KEY_INVOICES = "invoices"
        const val EXTRAS_KEY_TOTAL = "total"
        internal const val EXTRAS_KEY_TYPE = "type"
        internal const val EXTRAS_KEY_MODE = "mode"
        internal const val INCOME_MODE_INVOICE_BREAKDOWN = 0
        internal const val INCOME_MODE_FUNDED_HOURS = 1
        internal const val INCOME_MODE_FOOD_AND_DRINK = 2
        internal const val INCOME_MODE_HOUSEHOLD = 3
        internal const val INCOME_MODE_VEHICLE = 4
        internal const val INCOME_MODE_ADDITIONAL_EXPENSES = 5
        const val INCOME_MODE_EXPENSES = 6
    }
}
