/*
 * Loads the child's invoices for the year held in the base calendar and shows them as twelve month
 * rows, as twelve month groups of week rows, or as one row per term, chosen by invoicesType, which
 * the server's child setup may override. Every row gets the same set of lambdas, and the card menu
 * feeds onItemClicked, which calls those same lambdas. Every change (status, completion, due note,
 * delete, year change, a saved edit) just asks for the whole year again through
 * makeRequestToInvoice. Due notes come back from NotesInputDialog as a local broadcast caught by a
 * receiver registered in onCreate and unregistered in onDestroy.
 */
package link.admin_side.accounts.invoices.additionalOverviw

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.fragment.app.DialogFragment

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Currency
import java.util.Locale

import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingHeader
import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingMonthlyItem
import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingTermlyItem
import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingWeeklyItem
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.admin_side.accounts.invoices.manage.InvoiceManageActivity
import link.admin_side.accounts.invoices.overview.InvoicingOverviewFragment.Companion.EXTRAS_KEY_INVOICE_TYPE
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.activity.NotesInputDialog
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.utils.DateTimeFormatter

import moxy.presenter.InjectPresenter

/**
 * The invoices of one child (extra "childId") for a year, by month, week or term as the child is
 * invoiced: create, edit, complete, mark paid, add a due note and delete.
 */
class InvoicingMonthlyOverviewActivity : BaseOverviewActivity(), InvoicingMonthlyOverviewContract,
    DialogItemClickListener<Invoice> {

    @InjectPresenter
    lateinit var presenter: InvoicingMonthlyOverviewPresenter

    private var childId = 0L
    /**
     * Starts from the intent and is replaced by the server's child setup type once data arrives;
     * it picks both the invoices kept and the layout.
     */
    private var invoicesType: String? = null
    /**
     * The last answer is kept so that the list can be rebuilt from it.
     */
    private var invoicesResponse: MonthlyInvoicesResponse? = null
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * The card's tag carries the InvoiceInfo of its period, which InvoiceManageActivity needs to
     * place the invoice.
     */
    private val onEditClicked: (Invoice?, CardInfo) -> Unit = { invoice, cardInfo ->
        invoice?.let { startInvoiceManage(it.id, cardInfo.tag as InvoiceInfo?) }
    }

    /**
     * A null id tells InvoiceManageActivity to create a new invoice for the card's period.
     */
    private val onAddClicked: (CardInfo) -> Unit = { cardInfo ->
        startInvoiceManage(null, cardInfo.tag as InvoiceInfo?)
    }

    /**
     * Toggles completion: a null complete counts as not complete, so it becomes true; a missing
     * week number is sent as 0.
     */
    private val onCompleteClicked: (Invoice?) -> Unit = { invoice ->
        invoice?.id?.let { presenter.setComplete(it, invoice.weekNumber ?: 0, invoice.complete != true) }
    }

    private val onConfirmPaimentClicked: (Invoice?) -> Unit = { invoice ->
        invoice?.id?.let {
            // Any status other than paid, including null, becomes paid; paid becomes unpaid.
            presenter.updateInvoiceStatus(
                it, invoice.weekNumber ?: 0,
                if (InvoiceStatus.paid.name == invoice.status) InvoiceStatus.unpaid.name else InvoiceStatus.paid.name
            )
        }
    }

    private val onSetDueNoteClicked: (Invoice?, CardInfo) -> Unit = { invoice, cardInfo ->
        invoice?.run {
            // The dialog gets the invoice id and week number so that its broadcast can say which
            // invoice the note belongs to; a null id is sent as 0.
            val dialog: DialogFragment = NotesInputDialog.newInstance(
                cardInfo, id ?: 0, weekNumber ?: 0, dueNote, R.string.btn_notes, false
            )
            dialog.show(supportFragmentManager, NotesInputDialog.TAG)
        }
    }

    private val onDelClicked: (Invoice?) -> Unit = { invoice ->
        invoice?.id?.let { presenter.deleteInvoice(it, invoice.weekNumber ?: 0) }
    }

    /**
     * A card with no invoice offers only Add; an existing one gets edit, complete toggle, paid
     * toggle, notes and delete, in that order.
     */
    private val onMenuClicked: (Invoice?, CardInfo) -> Unit = { invoice, cardInfo ->
        val list = arrayListOf<BottomSheetDialogItem>()
        if (invoice == null) {
            list.add(BottomSheetDialogItem.add)
        } else {
            list.add(BottomSheetDialogItem.edit)
            // The completion item's icon shows the current state, and onItemClicked accepts either
            // icon as the same toggle.
            list.add(
                if (invoice.complete == true) BottomSheetDialogItem(R.drawable.ic_completed_y, R.string.btn_makeUncomplete)
                else BottomSheetDialogItem(R.drawable.ic_completed_n, R.string.btn_makeComplete)
            )
            list.add(
                BottomSheetDialogItem(
                    R.drawable.ic_wallet,
                    if (InvoiceStatus.paid.name == invoice.status) R.string.btn_markUnpaid else R.string.btn_markPaid
                )
            )
            list.add(BottomSheetDialogItem(R.drawable.ic_notes, R.string.btn_notes))
            list.add(BottomSheetDialogItem.delete)
        }
        BottomSheetFragment.newInstance(list, this, invoice, cardInfo)
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childId = intent.getLongExtra("childId", 0L)
        invoicesType = intent.getStringExtra(EXTRAS_KEY_INVOICE_TYPE)
        setTextToActionBar(getString(R.string.menu_accounts_invoicing))
        // The header holds the year switcher; its callbacks arrive in onDatePicker, onPrevDate,
        // onNextDate and onYearMonthSet.
        listHeader = InvoicingHeader(this, this, calendar, null)
        initAdapter()

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // This must be the same action string as the filter below; the id falls back to 0,
                // and a null note is sent as an empty string.
                if ("dialog_input_availability_result" == intent.action) {
                    presenter.updateInvoiceDueNote(
                        intent.getLongExtra(NotesInputDialog.DIALOG_EXTRAS_ID, 0),
                        intent.getIntExtra(NotesInputDialog.DIALOG_EXTRAS_WEEK_NUMBER, 0),
                        intent.getStringExtra(NotesInputDialog.DIALOG_EXTRAS_NOTE) ?: ""
                    )
                }
            }
        }
        broadcastReceiver = receiver
        // A local broadcast reaches only receivers inside this app process.
        localBroadcastManager.registerReceiver(receiver, IntentFilter("dialog_input_availability_result"))

        makeRequestToInvoice()
    }

    private fun makeRequestToInvoice() {
        // Only the year of the calendar is sent, so the month the calendar holds does not matter
        // here.
        presenter.getMonthlyInvoices(childId, calendar.get(Calendar.YEAR))
    }

    private fun startInvoiceManage(id: Long?, invoiceInfo: InvoiceInfo?) {
        val intent = Intent(this, InvoiceManageActivity::class.java)
        // Put as a nullable Long, so a new invoice arrives with no "id" value.
        intent.putExtra("id", id)
        intent.putExtra("invoiceType", invoiceInfo?.invoiceType)
        intent.putExtra("childId", childId)
        intent.putExtra("invoiceInfo", invoiceInfo)
        // The result comes back in onActivityResult, which reloads the year on RESULT_OK.
        startActivityForResult(intent, InvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE)
    }

    override fun showResult(data: MonthlyInvoicesResponse) {
        invoicesResponse = data
        // The server's setup type wins over the intent's type, so the layout follows the child's
        // current setup.
        data.childSetupShort?.type?.let { invoicesType = it }
        listHeader?.let {
            val invoicingHeader = it as InvoicingHeader
            invoicingHeader.child = data.child
            // The room title is copied onto the child because the header reads roomTitle rather
            // than the relationship.
            invoicingHeader.child?.roomTitle = data.child.relationships?.room?.title
            // Only the header row is refreshed here; the rest of the list is replaced just below.
            flexibleAdapter.updateItem(it)
        }
        updateAdapter(createFlexibleList())
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list = arrayListOf<AbstractFlexibleItem<*>>()
        // No configured currency gives an empty symbol, so amounts show without one.
        val currency = if (TotalApp.CURRENCY.isNullOrBlank()) "" else Currency.getInstance(TotalApp.CURRENCY).symbol
        // Case-insensitive match; if invoicesType is null, only invoices whose type is also null
        // pass.
        val invoices = invoicesResponse?.invoices?.filter { invoicesType.equals(it.type, true) }

        // An invoicesType that is none of the three gives an empty list.
        when (invoicesType) {
            InvoiceType.monthly.name -> {
                // One Calendar is reused inside the search predicate, so each test overwrites it
                // with the date of the invoice being looked at.
                val calendarLoop = Calendar.getInstance()
                for (i in 0..11) {
                    val monthCalendar = Calendar.getInstance()
                    // The day is set to 1 first so that a day such as the 31st cannot push a
                    // shorter month into the next one.
                    monthCalendar.set(Calendar.DATE, 1)
                    monthCalendar.set(Calendar.MONTH, i)
                    monthCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                    // lastOrNull: when two invoices share a month, the later one in the list is
                    // shown.
                    val invoice = invoices?.lastOrNull {
                        calendarLoop.time = DateTimeFormatter.getDate(it.date)
                        calendarLoop.get(Calendar.YEAR) == monthCalendar.get(Calendar.YEAR) &&
                                calendarLoop.get(Calendar.MONTH) == i
                    }
                    list.add(
                        InvoicingMonthlyItem(
                            "InvoicingMonthlyItem_$i", monthCalendar, invoice, currency,
                            onMenuClicked, onEditClicked, onAddClicked, onCompleteClicked,
                            onConfirmPaimentClicked, onSetDueNoteClicked, onDelClicked
                        )
                    )
                }
            }
            InvoiceType.weekly.name -> {
                val monthCalendar = Calendar.getInstance()
                monthCalendar.set(Calendar.DATE, 1)
                monthCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                // Read while monthCalendar still holds today's month, before the loop changes it,
                // so only the group of the current month gets true.
                val currentMonth = monthCalendar.get(Calendar.MONTH)
                for (i in 0..11) {
                    monthCalendar.set(Calendar.MONTH, i)
                    val spoiler = BaseExpandableSpoilerItem(
                        "InvoicingMonthSpoiler_$i",
                        monthCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) ?: "",
                        R.drawable.ic_invoicing,
                        currentMonth == i
                    )
                    // Server months are numbered from 1 and the loop from 0, hence i + 1; a month
                    // missing from the answer gives an empty group.
                    invoicesResponse?.months?.firstOrNull { it.number == i + 1 }?.weeks?.forEachIndexed { weekI, week ->
                        spoiler.addSubItem(
                            InvoicingWeeklyItem(
                                "${spoiler.id}_InvoicingWeeklyItem$weekI", week,
                                invoices?.firstOrNull { it.dateRange?.get(0)?.equals(week.dateRange[0]) == true },
                                currency, onMenuClicked, onEditClicked, onAddClicked, onCompleteClicked,
                                onConfirmPaimentClicked, onSetDueNoteClicked, onDelClicked
                            )
                        )
                    }
                    list.add(spoiler)
                }
            }
            InvoiceType.termly.name -> {
                // Terms are shown in id order, and rows are numbered by that order.
                invoicesResponse?.yearlyTerms?.sortedBy { it.id }?.forEachIndexed { i, yearlyTerm ->
                    val weekCalendar = Calendar.getInstance(Locale.UK)
                    weekCalendar.time = DateTimeFormatter.getDate(yearlyTerm.dateRange[0])
                    // Week numbers use the UK rules of Calendar (weeks begin on Monday);
                    // dateRange[0] and dateRange[1] must both exist.
                    val weekStart = weekCalendar.get(Calendar.WEEK_OF_YEAR)
                    weekCalendar.time = DateTimeFormatter.getDate(yearlyTerm.dateRange[1])
                    val weekEnd = weekCalendar.get(Calendar.WEEK_OF_YEAR)
                    list.add(
                        InvoicingTermlyItem(
                            "InvoicingTermlyItem_$i", yearlyTerm,
                            invoices?.firstOrNull { it.yearlyTermId == yearlyTerm.id },
                            weekStart, weekEnd, currency,
                            onMenuClicked, onEditClicked, onAddClicked, onCompleteClicked,
                            onConfirmPaimentClicked, onSetDueNoteClicked, onDelClicked
                        )
                    )
                }
            }
        }
        return list
    }

    override fun showUpdateStatusResult(invoiceId: Long, status: String) {
        // These four callbacks ignore their arguments and just reload the year.
        makeRequestToInvoice()
    }

    override fun showUpdateDueNoteResult(invoiceId: Long, status: String) {
        makeRequestToInvoice()
    }

    override fun showUpdateCompletionResult(invoiceId: Long, isComplete: Boolean) {
        makeRequestToInvoice()
    }

    override fun showDeleteSuccess(invoiceId: Long) {
        makeRequestToInvoice()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a save (RESULT_OK) from the invoice screen triggers a reload; going back without
        // saving does not.
        if (requestCode == InvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            makeRequestToInvoice()
        }
    }

    override fun onItemClicked(id: Int, item: Invoice?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            // Add and Edit need the card info for its InvoiceInfo tag, so without it they do
            // nothing.
            BottomSheetDialogItem.add.id -> cardInfo?.let { onAddClicked(it) }
            BottomSheetDialogItem.edit.id -> cardInfo?.let { onEditClicked(item, it) }
            R.drawable.ic_completed_y, R.drawable.ic_completed_n -> onCompleteClicked(item)
            R.drawable.ic_wallet -> onConfirmPaimentClicked(item)
            R.drawable.ic_notes -> cardInfo?.let { onSetDueNoteClicked(item, it) }
            BottomSheetDialogItem.delete.id -> onDelClicked(item)
        }
    }

    override fun onYearMonthSet(year: Int, month: Int) {
        // The month from the picker is ignored; the screen works by year.
        calendar.set(Calendar.YEAR, year)
        makeRequestToInvoice()
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    override fun onPrevDate() {
        calendar.add(Calendar.YEAR, -1)
        makeRequestToInvoice()
    }

    override fun onNextDate() {
        calendar.add(Calendar.YEAR, 1)
        makeRequestToInvoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        broadcastReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
    }
}
