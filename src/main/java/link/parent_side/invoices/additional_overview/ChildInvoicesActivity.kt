/*
 * Shows one child's invoices for one calendar year, as a row per month, weeks grouped under each
 * month, or a row per term, depending on the invoice type. The presenter fetches the year for
 * childId, and showResult stores the response, refreshes the header and rebuilds every row through
 * createFlexibleList. Row buttons and the bottom-sheet menu either open an invoice or ask the
 * presenter to mark it pending. Year navigation, a successful return from the edit screen, a
 * status-update result and a local broadcast all call makeRequestToInvoice, which reloads the
 * whole year shown by the shared calendar.
 */
package link.parent_side.invoices.additional_overview

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Calendar
import java.util.Currency
import java.util.Locale

import link.admin_side.accounts.invoices.additionalOverviw.models.InvoicingHeader
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.utils.DateTimeFormatter
import link.parent_side.invoices.additional_overview.models.ChildInvoicesMonthItem
import link.parent_side.invoices.additional_overview.models.ChildInvoicesParentItem
import link.parent_side.invoices.additional_overview.models.ChildInvoicesTermlyItem
import link.parent_side.invoices.additional_overview.models.ChildInvoicesWeekItem
import link.parent_side.invoices.view.ParentInvoiceManageActivity

import moxy.presenter.InjectPresenter

class ChildInvoicesActivity : BaseOverviewActivity(), ChildInvoicesContract,
    DialogItemClickListener<Invoice> {

    /**
     * Read from the "childId" extra; stays 0 when the extra is absent, and that 0 is still sent in
     * every request.
     */
    var childId = 0L

    @InjectPresenter
    lateinit var presenter: ChildInvoicesPresenter

    private var broadcastManager: LocalBroadcastManager? = null
    /**
     * Starts as the intent extra, but each non-null response overwrites it with the child's setup
     * type, so a null setup type leaves createFlexibleList with no rows.
     */
    private var invoicesType: String? = null
    private var invoicesResponse: MonthlyInvoicesResponse? = null

    /**
     * Any "babys_parent_invoice_changed" local broadcast reloads the current year, whatever the
     * intent carries.
     */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            makeRequestToInvoice()
        }
    }

    companion object {
        const val EXTRAS_KEY_INVOICES_TYPE = "invoicesType"
    }

    /**
     * Opens the invoice; the request code is checked in onActivityResult to reload after a
     * change.
     */
    private val onViewClicked: (Invoice?) -> Unit = { invoice ->
        invoice?.let {
            val intent = Intent(this, ParentInvoiceManageActivity::class.java)
            intent.putExtra("invoiceId", it.id)
            intent.putExtra("weekNumber", it.weekNumber)
            startActivityForResult(intent, ParentInvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE)
        }
    }

    /**
     * Missing id or week number are sent as 0; the presenter answers through
     * showUpdateStatusResult, which reloads the year.
     */
    private val onConfirmPaymentClicked: (Invoice?) -> Unit = { invoice ->
        invoice?.let {
            presenter.updateInvoiceStatus(it.id ?: 0, it.weekNumber ?: 0, InvoiceStatus.pending.name)
        }
    }

    /**
     * The view entry is always offered; confirm payment is added only when the status is null or
     * equals unpaid, so paid or pending invoices show a single entry.
     */
    private val onMenuClicked: (Invoice?, CardInfo) -> Unit = { invoice, cardInfo ->
        // show bottom menu with invoice actions
        val list = arrayListOf(BottomSheetDialogItem.view)
        if (invoice?.status == null || invoice.status == InvoiceStatus.unpaid.name)
            list.add(BottomSheetDialogItem(R.drawable.ic_wallet, R.string.helper_confirmPayment))
        BottomSheetFragment.newInstance(list, this, invoice, cardInfo)
            .show(supportFragmentManager, "BottomDialogFragment")
    }

    fun initData() {
        childId = intent.getLongExtra("childId", 0L)
        invoicesType = intent.getStringExtra(EXTRAS_KEY_INVOICES_TYPE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTextToActionBar(getString(R.string.parent_book_invoices_bydate_title))
        // Must run before makeRequestToInvoice, which reads childId.
        initData()
        initUI()
        makeRequestToInvoice()
        broadcastManager = LocalBroadcastManager.getInstance(this)
        // Registered after the first request; onDestroy unregisters it through the same non-null
        // manager.
        broadcastManager!!.registerReceiver(receiver, IntentFilter("babys_parent_invoice_changed"))
    }

    private fun initUI() {
        listHeader = InvoicingHeader(this, this, calendar, null)
        initAdapter()
    }


    private fun makeRequestToInvoice() {
        // Only the year of calendar is sent; the month part plays no role in which data is
        // fetched.
        presenter.getMonthlyInvoices(childId, calendar.get(Calendar.YEAR))
    }

    /**
     * A null response clears the list but leaves the header showing the previous child.
     */
    override fun showResult(data: MonthlyInvoicesResponse?) {
        data?.let {
            invoicesResponse = it
            invoicesType = it.childSetupShort?.type
            listHeader?.let {
                val invoicingHeader = it as InvoicingHeader
                // The response's child is required here; the !! fails if the response field is
                // null.
                invoicingHeader.child = invoicesResponse!!.child
                invoicingHeader.child?.roomTitle =
                    invoicesResponse!!.child.relationships?.room?.title
                // Redraws the header row in place, before the rest of the rows are replaced below.
                flexibleAdapter.updateItem(it)
            }
            updateAdapter(createFlexibleList())
        } ?: updateAdapter(emptyList())
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>> {
        val list = arrayListOf<AbstractFlexibleItem<*>>()

        // Currency.getInstance throws for a code it does not recognise; a null or blank code gives
        // an empty symbol instead.
        val invoiceCurrency = if (TotalApp.CURRENCY.isNullOrBlank()) ""
        else Currency.getInstance(TotalApp.CURRENCY).symbol

        if (invoicesType == InvoiceType.monthly.name) {
            // Reused across every predicate call below, so each check overwrites its time before
            // reading year and month.
            val calendarLoop = Calendar.getInstance()
            for (i in 0..11) {
                val currentCalendar = Calendar.getInstance()
                // Day is set to 1 before the month so that, on the 31st, choosing February cannot
                // roll over into March.
                currentCalendar.set(Calendar.DATE, 1)
                currentCalendar.set(Calendar.MONTH, i)
                currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
                // The type filter ignores case, unlike the exact comparisons that choose the
                // branch; among several invoices in one month, lastOrNull keeps the one latest in
                // list order.
                val childInvoice = invoicesResponse?.invoices?.filter {
                    invoicesType.equals(it.type, true)
                }?.lastOrNull {
                    // Example: an invoice dated 14 March of the shown year gives month 2, so it
                    // lands in the row built for i = 2.
                    calendarLoop.time = DateTimeFormatter.getDate(it.date)
                    calendarLoop.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR) &&
                            calendarLoop.get(Calendar.MONTH) == i
                }
                list.add(
                    ChildInvoicesMonthItem(
                        "InvoiceByDateMonthItem_$i",
                        "${currentCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) ?: ""}, ${currentCalendar.get(
                            Calendar.YEAR)}",
                        childInvoice,
                        invoiceCurrency,
                        onViewClicked,
                        onConfirmPaymentClicked,
                        onMenuClicked
                    )
                )
            }
        } else if (invoicesType == InvoiceType.weekly.name) {
            // Today's month survives these sets, so currentMonth marks the parent item that starts
            // expanded, e.g. today in May expands i = 4.
            val currentCalendar = Calendar.getInstance()
            currentCalendar.set(Calendar.DATE, 1)
            currentCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR))
            val currentMonth = currentCalendar.get(Calendar.MONTH)
            for (i in 0..11) {
                currentCalendar.set(Calendar.MONTH, i)
                val expandableItem =
                    ChildInvoicesParentItem("InvoiceByDateParentItem_$i",
                        currentCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK)!!,
                        R.drawable.ic_invoicing, currentMonth == i)
                // add subItems
                invoicesResponse?.months?.firstOrNull() { it.number == i + 1 }?.let { monthInfo ->
                    monthInfo.weeks?.forEachIndexed { weekI, monthItem ->
                        expandableItem.addSubItem(
                            ChildInvoicesWeekItem(
                                "${expandableItem.id}_InvoiceByDateWeekItem$weekI",
                                monthItem,
                                invoicesResponse?.invoices?.filter {
                                    invoicesType.equals(it.type, true)
                                }?.firstOrNull {
                                    // A week is matched to an invoice only by equal first
                                    // dateRange elements; an invoice without a dateRange never
                                    // matches.
                                    it.dateRange?.get(0)?.equals(monthItem.dateRange[0]) == true
                                },
                                invoiceCurrency,
                                onViewClicked,
                                onConfirmPaymentClicked,
                                onMenuClicked
                            )
                        )
                    }
                }

                list.add(expandableItem)
            }
        } else if (invoicesType == InvoiceType.termly.name) {
            // Terms are sorted by id, and a term without a matching invoice adds no row, so ids
            // can skip: three terms with none for the second give _0 and _2.
            invoicesResponse?.yearlyTerms?.sortedBy { it.id }?.forEachIndexed { i, yearlyTerm ->
                invoicesResponse?.invoices?.filter {
                    invoicesType.equals(it.type, true)
                }?.firstOrNull {
                    it.yearlyTermId == yearlyTerm.id
                }?.let { invoice ->
                    list.add(
                        ChildInvoicesTermlyItem(
                            "InvoiceByDateTermlyItem_$i",
                            yearlyTerm,
                            invoice,
                            invoiceCurrency,
                            onViewClicked,
                            onConfirmPaymentClicked,
                            onMenuClicked
                        )
                    )
                }
            }
        }
        return list
    }

    /**
     * Both arguments are ignored; the whole year is fetched again instead of patching one row.
     */
    override fun showUpdateStatusResult(invoiceId: Long, status: String) {
        makeRequestToInvoice()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Relies on onCreate having set broadcastManager; the !! throws otherwise.
        broadcastManager!!.unregisterReceiver(receiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the manage screen returns RESULT_OK for this request code; a cancelled
        // edit keeps the current rows.
        if (requestCode == ParentInvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            makeRequestToInvoice()
        }
    }

    /**
     * The picked month is dropped; only the year changes what is loaded.
     */
    override fun onYearMonthSet(year: Int, month: Int) {
        calendar.set(Calendar.YEAR, year)
        makeRequestToInvoice()
    }

    override fun onDatePicker() {
        showYearPicker()
    }

    override fun onPrevDate() {
        // Steps a whole year, since each request covers one year.
        calendar.add(Calendar.YEAR, -1)
        makeRequestToInvoice()
    }

    override fun onNextDate() {
        calendar.add(Calendar.YEAR, 1)
        makeRequestToInvoice()
    }

    // on action menu item selected
    override fun onItemClicked(id: Int, item: Invoice?, cardInfo: CardInfo?, position: Int) {
        when (id) {
            BottomSheetDialogItem.view.id -> {
                onViewClicked.invoke(item)
            }
            // The confirm-payment entry is matched by R.drawable.ic_wallet, the value it was built
            // with in onMenuClicked; any other id does nothing.
            R.drawable.ic_wallet -> {
                onConfirmPaymentClicked.invoke(item)
            }
        }
    }
}
