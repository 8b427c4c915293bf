/*
 * Lists the parent's children, each as a card for its latest invoice, and lets the user open a
 * child's invoices or confirm a payment. Data flows from initData to the presenter, which answers
 * through showResult. showResult stores children and rooms and rebuilds the adapter list from
 * them. A local broadcast with PARENT_INVOICE_CHANGED, or a finished status update, triggers the
 * same reload. The receiver registered in initBroadcastReceiver is released in onDestroy.
 */
package link.parent_side.invoices.overview

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.util.Currency

import link.admin_side.accounts.invoices.data.InvoiceRelationships
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.babysdays.R
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.invoices.additional_overview.ChildInvoicesActivity
import link.parent_side.invoices.overview.models.InvoiceOverviewHead
import link.parent_side.invoices.overview.models.InvoicingOverviewItem

import moxy.presenter.InjectPresenter

class InvoiceOverviewFragment : BaseOverviewFragment(),
    InvoicingOverviewContract,
    SwipeCardButtonsListener<BaseChild<InvoiceRelationships>>,
    DialogItemClickListener<BaseChild<InvoiceRelationships>> {

    companion object {
        /**
         * Any local broadcast with this action makes the fragment reload its invoices.
         */
        const val PARENT_INVOICE_CHANGED = "babys_parent_invoice_changed"
    }

    /**
     * Cached from the last response. rooms is used only to fill each child's roomTitle.
     */
    private var children: List<BaseChild<InvoiceRelationships>>? = null
    private var rooms: List<BaseRoom>? = null

    /**
     * Assigned by the generated presenters binder, so it is available only after Moxy has bound
     * the fragment.
     */
    @InjectPresenter
    lateinit var invoicePresenter: InvoicingOverviewPresenter

    override fun getHeader(): InvoiceOverviewHead {
        return InvoiceOverviewHead()
    }

    override fun initBroadcastReceiver() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                makeRequestToInvoice()
            }
        }
        localBroadcastManager.registerReceiver(
            broadcastReceiver,
            IntentFilter(PARENT_INVOICE_CHANGED)
        )
    }

    override fun initData() {
        makeRequestToInvoice()
    }

    private fun makeRequestToInvoice() {
        invoicePresenter.getInvoices()
    }

    /**
     * A null result clears both lists, and the adapter then receives an empty list.
     */
    override fun showResult(result: InvoicesResponse?) {
        children = result?.children
        rooms = result?.rooms
        updateAdapter(createFlexibleList())
    }

    private fun createFlexibleList(): List<AbstractFlexibleItem<*>?> {
        // getInstance expects an ISO 4217 code such as "GBP". The symbol it returns depends on the
        // default locale, and a blank setting shows totals without any symbol.
        val currency =
            if (TotalApp.CURRENCY.isNullOrBlank())
                ""
            else Currency.getInstance(TotalApp.CURRENCY).symbol
        val resultItems = arrayListOf<AbstractFlexibleItem<*>?>()
        // Children are sorted by first name before indexing, so item ids follow alphabetical
        // position: "InvoiceOverviewItem_0" is the first name in order.
        children?.sortedBy {
            it.firstName
        }?.forEachIndexed { index, child ->
            rooms?.let { rooms ->
                val currentRoom = rooms.find {
                    it.id == child.roomId
                }
                currentRoom?.let {
                    // This writes into the shared child object. If no room matches, roomTitle
                    // keeps whatever value it had before.
                    child.roomTitle = currentRoom.title
                }
            }
            val currentItem = InvoicingOverviewItem(
                "InvoiceOverviewItem_${index}",
                child,
                currency,
                this
            )
            resultItems.add(currentItem)
        }
        return resultItems
    }

    private fun viewChildInvoices(item: BaseChild<InvoiceRelationships>?) {
        item?.let {
            val intent = Intent(activity, ChildInvoicesActivity::class.java)
            intent.putExtra("childId", it.id)
            intent.putExtra("room", it.roomTitle)
            // invoicesType is null when the child has no last invoice.
            intent.putExtra("invoicesType", it.relationships.lastInvoice?.type)
            startActivity(intent)
        }
    }

    private fun changeInvoiceStatus(item: BaseChild<InvoiceRelationships>?) {
        // Confirming sets the status to pending, not paid, which the week cards show as
        // Status.confirm. A missing id or week number is sent as 0.
        item?.relationships?.lastInvoice?.let { lastInvoice ->
            invoicePresenter.updateInvoiceStatus(
                invoiceId = lastInvoice.id ?: 0,
                weekNumber = lastInvoice.weekNumber ?: 0,
                status = InvoiceStatus.pending.name
            )
        }
    }

    /**
     * This pairs with the registration in initBroadcastReceiver, so the receiver is released once
     * the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        broadcastReceiver?.let {
            localBroadcastManager.unregisterReceiver(it)
        }
    }

    override fun showUpdateStatusResult(invoiceId: Long, status: String) {
        // The arguments are ignored. The whole list is fetched again so the card reflects the new
        // status.
        initData()
    }

    override fun onLACMenuClicked(
        child: BaseChild<InvoiceRelationships>,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        // View is always the first entry, and the confirm entry is appended only when it passes
        // the check below.
        val items = arrayListOf(BottomSheetDialogItem.view)
        child.relationships.lastInvoice?.let { lastInvoice ->
            // Unpaid invoices are always confirmable; ones without a status only if already saved
            val isAvailableConfirm = lastInvoice.id != null &&
                    lastInvoice.id != 0L &&
                    lastInvoice.status == null ||
                    lastInvoice.status == InvoiceStatus.unpaid.name
            if (isAvailableConfirm) {
                val confirmItem = BottomSheetDialogItem(
                    R.drawable.ic_wallet,
                    R.string.helper_confirmPayment
                )
                items.add(confirmItem)
            }
        }
        val dialogFragment =
            BottomSheetFragment.newInstance(items, this, child, cardInfo)
        dialogFragment.show(childFragmentManager, "BottomDialogFragment")
    }

    override fun onSwipeBtn1Clicked(
        item: BaseChild<InvoiceRelationships>?,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        viewChildInvoices(item)
    }

    override fun onSwipeBtn2Clicked(
        item: BaseChild<InvoiceRelationships>?,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
        changeInvoiceStatus(item)
    }

    /**
     * The first card button has no action on this screen.
     */
    override fun onLACButton1Clicked(
        item: BaseChild<InvoiceRelationships>?,
        cardInfo: CardInfo?,
        itemPosition: Int
    ) {
    }

    override fun onItemClicked(
        dialogItemId: Int,
        item: BaseChild<InvoiceRelationships>?,
        tag: CardInfo?,
        itemPosition: Int
    ) {
        when (dialogItemId) {
            BottomSheetDialogItem.view.id -> viewChildInvoices(item)
            // The confirm entry is matched by the drawable resource it was built with, so that
            // icon must stay its id.
            R.drawable.ic_wallet -> changeInvoiceStatus(item)
        }
    }

    override fun getToolbarTitleRes() = R.string.parent_book_invoices_title
}
