/*
 * Lists the invoices the presenter reports as conflicting for the month given in the Intent,
 * grouped under an expandable header per month, and lets an admin edit or delete one. onCreate
 * fills the shared calendar, sets up the adapter and then requests data. DuplicatedPresenter
 * answers through showResult, which turns the response into headers and DuplicatedViewItem rows.
 * Deleting runs from the card menu through a bottom sheet and a confirmation dialog to the
 * presenter. A successful delete, or an OK result from InvoiceManageActivity, requests the same
 * month again.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.util.Calendar
import java.util.Currency
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.manage.InvoiceManageActivity
import link.admin_side.accounts.monthly_income.data.DuplicationMonthData
import link.admin_side.accounts.monthly_income.data.IncomeChild
import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.accounts.monthly_income.data.IncomeRoom
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.ChildStatus
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter
import link.general.utils.showSuccessDelete
import moxy.presenter.InjectPresenter

class DuplicatedActivity : BaseOverviewActivity(), DuplicatedContract,
    DialogItemClickListener<Invoice>, SwipeCardButtonsListener<Invoice> {

    @InjectPresenter
    lateinit var presenter: DuplicatedPresenter
    /**
     * Holds the symbol of the TotalApp.CURRENCY code, or an empty string when that code is null or
     * blank; an unknown code makes Currency.getInstance throw.
     */
    private lateinit var currency : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.setText(R.string.accounts_duplicatedOverview_toolbar)
        currency =
            if (TotalApp.CURRENCY.isNullOrBlank())  "" else Currency.getInstance(TotalApp.CURRENCY).symbol
        // parseIntent must run before getData, which reads year and month from the calendar, and
        // the adapter must exist before any result comes in.
        parseIntent()
        initUI()
        getData()
    }

    private fun parseIntent() {
        // Missing extras fall back to the calendar's current values, and month is zero-based here.
        val year = intent.getIntExtra("year", calendar.get(Calendar.YEAR))
        val month = intent.getIntExtra("month", calendar.get(Calendar.MONTH))
        Log.d("Duplicated", "DUPLICATED year_$year")
        Log.d("Duplicated", "DUPLICATED month_$month")

        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        // Setting day 1 stops a rollover: if the calendar sat on the 31st and month were set to 1
        // (February), the lenient calendar would otherwise resolve to early March.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
    }

    private fun initUI() {
        initAdapter()
    }

    private fun getData() {
        // The presenter takes months as 1 to 12, so a calendar month of 0 is sent as 1.
        presenter.getIncomeConflicts(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)
    }

    override fun showResult(data: IncomeResponse?) {
        // A null response clears the list rather than keeping the previous rows on screen.
        data?.let { response ->
            updateAdapter(
                createFlexibleList(
                    response.children,
                    response.mapDuplicatedData(calendar)
                )
            )
        } ?: run {
            updateAdapter(emptyList())
        }
    }

    override fun showDeleteSuccess(invoiceId: Long) {
        showSuccessDelete(this)
        // The whole month is fetched again rather than one row being dropped locally.
        getData()
    }

    /**
     * Makes one header per month entry and, under it, one row per invoice of each conflict, with
     * the child looked up by childId. Row ids keep counting across the month's conflicts, so two
     * conflicts of two invoices each give suffixes _0 to _3. A null months list gives an empty
     * result.
     */
    fun createFlexibleList(
        children: List<IncomeChild<IncomeRoom>>?,
        months: List<DuplicationMonthData>?
    ): List<AbstractFlexibleItem<*>> {
        val flexItemList: MutableList<AbstractFlexibleItem<*>> = mutableListOf()

        months?.forEachIndexed { index, months ->
            val c = Calendar.getInstance()
            c.time = months.date
            val parentItem = BaseExpandableSpoilerItem(
                "BaseExpandableSpoilerItem_$index",
                DateTimeFormatter.getMonthFullYearFormatted(c.time),
                R.drawable.ic_invoicing, true
            )
            // running index over all invoices of the month, keeps sub item ids unique
            var idx = 0

            // An unmatched childId leaves child null and deleted false; deleted is true only when
            // the child's status equals the name of ChildStatus.deleted.
            months.conflicts.forEach { conflict ->
                val child = children?.firstOrNull { it.id == conflict.childId }
                val deleted = child?.status?.let {
                    it == ChildStatus.deleted.name
                } ?: false

                // Duplicated invoices come first and carry the conflict's duplicated flag; the
                // active invoices that follow always pass false.
                conflict.duplicatedInvoices?.forEach { invoice ->
                    parentItem.addSubItem(
                        DuplicatedViewItem(
                            "${parentItem.id}_DuplicatedViewItem_$idx",
                            child,
                            invoice,
                            conflict.duplicated,
                            deleted,
                            currency,
                            this
                        )
                    )
                    idx++
                }

                conflict.activeInvoices?.forEach { invoice ->
                    parentItem.addSubItem(
                        DuplicatedViewItem(
                            "${parentItem.id}_DuplicatedViewItem_$idx",
                            child,
                            invoice,
                            false,
                            deleted,
                            currency,
                            this
                        )
                    )
                    idx++
                }
            }

            // Headers with null or empty sub items are dropped, so months whose conflicts hold no
            // invoices do not appear.
            val isEmpty = parentItem.subItems?.isNotEmpty()?.not() ?: true
            if (!isEmpty) {
                flexItemList.add(parentItem)
            }
        }

        return flexItemList
    }

    /**
     * Only the delete entry is handled; any other bottom-sheet id is ignored.
     */
    override fun onItemClicked(id: Int, item: Invoice?, cardInfo: CardInfo?, itemPosition: Int) {
        when(id) {
            BottomSheetDialogItem.delete.id -> {
                onDeleteClicked(item)
            }
        }
    }

    private val onDeleteClicked: ((invoice: Invoice?) -> Unit) = { invoice ->
        invoice?.let { showDialogRemove(it) }
    }

    override fun isSearchEnabled() = false

    private fun startToManageInvoice(invoice: Invoice?) {
        // A null invoice is ignored. type must name an InvoiceType constant, and dateRange must
        // hold start and end at indexes 0 and 1, or building InvoiceInfo fails. The month here
        // stays zero-based, unlike the value getData sends.
        if (invoice != null) {
            val invoiceInfo = InvoiceInfo(
                invoiceType = InvoiceType.valueOf(invoice.type!!),
                month = calendar.get(Calendar.MONTH),
                year = calendar.get(Calendar.YEAR),
                periodStart = DateTimeFormatter.getDate(invoice.dateRange!![0]),
                periodEnd = DateTimeFormatter.getDate(invoice.dateRange!![1]),
                weekNumber = invoice.weekNumber,
                yearlyTermId = invoice.yearlyTermId
            )

            val intent = Intent(this, InvoiceManageActivity::class.java)
            intent.putExtra("id", invoice.id)
            // This puts the invoice's own type.
            intent.putExtra("invoiceType", invoice.type)
            intent.putExtra("childId", invoice.childId)
            intent.putExtra("invoiceInfo", invoiceInfo)

            // The request code must match the check in onActivityResult.
            startActivityForResult(
                intent, InvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE
            )
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled edit leaves the list as it is; only an OK result reloads.
        if (requestCode == InvoiceManageActivity.INVOICE_MANAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getData()
        }
    }

    fun showDialogRemove(invoice : Invoice) {
        val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        // Neither back nor a touch outside closes the dialog, so only Delete or Cancel ends it.
        // Delete sends a null id or week number as 0.
        builder.setCancelable(false)
            .setTitle(getString(R.string.application_alert_warning))
            .setMessage(getString(R.string.application_alert_deleting))
            .setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
                presenter.deleteInvoice(invoice.id ?: 0, invoice.weekNumber ?: 0)
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.application_alert_action_cancel)) { dialog, _ ->
                dialog.dismiss()
            }

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    override fun onLACButton1Clicked(item: Invoice?, cardInfo: CardInfo?, itemPosition: Int) {
        startToManageInvoice(item)
    }

    override fun onLACMenuClicked(invoice: Invoice?, cardInfo: CardInfo?, itemPosition: Int) {
        // Opens a bottom sheet whose only option is delete, passing this activity as its listener.
        notifyVisibleItems()
        BottomSheetFragment.newInstance(
            arrayListOf(BottomSheetDialogItem.delete), this, invoice, cardInfo
        ).show(supportFragmentManager, "BottomDialogFragment")
    }
}
