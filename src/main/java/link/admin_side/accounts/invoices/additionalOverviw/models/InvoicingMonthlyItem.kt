/*
 * Renders one swipeable list card for a single month of invoicing, whether or not an invoice
 * exists for that month. bindViewHolder turns the optional Invoice into an amount, a completion
 * text, a status text and a status colour. It then builds a CardInfo snapshot tagged with the
 * month's InvoiceInfo and wires the swipe buttons, the menu button and card taps to the
 * constructor callbacks. With an invoice, the edit, complete, payment, note and delete actions act
 * on it; without one, only an add action is offered.
 */
package link.admin_side.accounts.invoices.additionalOverviw.models

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Calendar
import java.util.Locale

import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

/**
 * The callbacks receive the invoice, which may be null, and the CardInfo built for this bind.
 */
class InvoicingMonthlyItem
constructor(
    id: String?,
    val calendar: Calendar,
    val invoice: Invoice?,
    private val currency: String,
    val onMenuClicked: (Invoice?, CardInfo) -> Unit,
    private val onEditClicked: (Invoice?, CardInfo) -> Unit,
    private val onAddClicked: (CardInfo) -> Unit,
    private val onCompleteClicked: (Invoice?) -> Unit,
    private val onConfirmPaimentClicked: (Invoice?) -> Unit,
    private val onSetDueNoteClicked: (Invoice?, CardInfo) -> Unit,
    private val onDelClicked: (Invoice?) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {
        val context = holder.contentView.context

        // This not-available text stands in for every value that is missing when there is no
        // invoice.
        val invoiceNotCreatedStr = context.getString(R.string.n_a)

        val sumPaid = invoice?.sum ?: 0f
        val sumStr: String
        // A zero sum shows the not-available text just as a missing invoice does; a currency "£"
        // with a sum of 12.5 gives "£12.50".
        if (sumPaid != 0f) {
            sumStr = String.format("%s%.2f", currency, sumPaid)
        } else {
            sumStr = invoiceNotCreatedStr
        }

        // A pending status displays the confirm text. Any other status name is looked up in
        // InvoiceStatus, and a name with no match falls back to the not-available text.
        val status: String = invoice?.status
            ?.let { s ->
                if (s != InvoiceStatus.pending.name)
                    context.getString(InvoiceStatus.values().find { it.name == s }?.stringRes
                        ?: R.string.n_a)
                else
                    context.getString(R.string.word_confirm)
            }
            ?: context.getString(R.string.n_a)
        val complete = invoice?.complete
            ?.let { if (it) context.getString(R.string.word_yes) else context.getString(R.string.word_no) }
            ?: invoiceNotCreatedStr

        // Status strings are compared with the enum names, and a null invoice or an unknown status
        // both map to notDefined.
        val cardStatus =
            when (invoice?.status) {
                InvoiceStatus.unpaid.name -> Status.alert
                InvoiceStatus.paid.name -> Status.allOk
                InvoiceStatus.pending.name -> Status.confirm
                else -> Status.notDefined
            }

        // The month name is always in UK English whatever the device locale, and it becomes empty
        // if Calendar returns null.
        val monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.UK) ?: ""

        with(holder.card) {
            setTitle(monthName)
            setLeftImageIcon(R.drawable.ic_calendar31)
            setSubTitle(context.getString(R.string.expensesOverview_item_amount)
                    + " " + sumStr)
            setCardStatus(cardStatus)
        }

        val info = CardInfo().apply {
            avatarIconRes = R.drawable.ic_calendar31
            title = monthName
            pairs = mutableListOf(
                    TitleValuePair(
                        R.string.expensesOverview_item_amount,
                        sumStr
                    ),
                    TitleValuePair(
                        R.string.invoices_createInvoice_item_complete,
                        complete
                    ),
                    TitleValuePair(
                        R.string.generalSetupEdit_item_status,
                        status,
                        ContextCompat.getColor(context, cardStatus.colorRes)
                    )
                )
            // The tag identifies the period. Calendar.MONTH is zero-based, so January is stored as
            // 0.
            tag = InvoiceInfo(
                InvoiceType.monthly,
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.YEAR),
                calendar.time
            )
        }
        // The menu button is wired in both branches and passes the invoice even when it is null.
        holder.btnMenu.setOnClickListener { onMenuClicked(invoice, info) }

        invoice?.run {
            val resCompleteIcon =
                if (this.complete == true) R.drawable.ic_completed_y else R.drawable.ic_completed_n
            holder.setListener(holder.swipeBtn1, R.drawable.ic_edit) { onEditClicked(invoice, info) }
            holder.setListener(holder.swipeBtn2, resCompleteIcon) { onCompleteClicked(invoice) }
            holder.setListener(holder.swipeBtn3, R.drawable.ic_wallet) { onConfirmPaimentClicked(invoice) }
            holder.setListener(holder.swipeBtn4, R.drawable.ic_notes) { onSetDueNoteClicked(invoice, info) }
            holder.setListener(holder.swipeBtnDel) { onDelClicked(invoice) }
            holder.card.setCardListener { onEditClicked(invoice, info) }
        } ?: run {
            // Without an invoice, both the first swipe button and a card tap lead to onAddClicked.
            // The other buttons are set with null instead of being skipped, so earlier invoice
            // bindings on a reused holder are overwritten.
            holder.setListener(holder.swipeBtn1, R.drawable.ic_add_btn) { onAddClicked(info) }
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.setListener(holder.swipeBtn4, null)
            holder.setListener(holder.swipeBtnDel, null)
            holder.card.setCardListener { onAddClicked(info) }
        }

    }

}
