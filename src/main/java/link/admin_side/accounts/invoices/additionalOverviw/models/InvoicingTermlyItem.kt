/*
 * Renders one school-term row of the invoicing overview as a swipeable card, and builds the
 * CardInfo that is passed to every click callback. bindViewHolder turns the optional invoice and
 * the term into display strings for amount, period, weeks, completion and status. It maps the
 * invoice status string to a colour status, fills the card, and then wires the swipe buttons. If
 * the term already has an invoice, the edit, complete, payment, note and delete callbacks receive
 * it. If not, only the add action is wired.
 */
package link.admin_side.accounts.invoices.additionalOverviw.models

import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.data.YearlyTerm
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter

/**
 * A null invoice means the term has no invoice yet. The week numbers are only shown, as a "start -
 * end" text.
 */
class InvoicingTermlyItem(
        id: String?,
        val yearlyTerm: YearlyTerm,
        val invoice: Invoice?,
        val weekStartNumber: Int,
        val weekEndNumber: Int,
        private val currency: String,
        val onMenuClicked: (invoice: Invoice?, cardInfo: CardInfo) -> Unit,
        private val onEditClicked: (invoice: Invoice?, cardInfo: CardInfo) -> Unit,
        private val onAddClicked: (cardInfo: CardInfo) -> Unit,
        private val onCompleteClicked: (invoice: Invoice?) -> Unit,
        private val onConfirmPaimentClicked: (invoice: Invoice?) -> Unit,
        private val onSetDueNoteClicked: (invoice: Invoice?, cardInfo: CardInfo) -> Unit,
        private val onDelClicked: (invoice: Invoice?) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        // total stays N/A when there is no invoice, no sum, or a sum of exactly zero. For example,
        // currency "£" and sum 12.5 give "£12.50".
        var total = context.getString(R.string.n_a)
        invoice?.sum?.let { sum ->
            if (sum != 0F) total = String.format("%s%.2f",currency, sum)
        }

        var strStatus: String = context.getString(R.string.n_a)

        invoice?.status?.let { status ->
            strStatus = when (status) {
                // A pending invoice shows the confirm label instead of its own string. Other
                // statuses are matched to an InvoiceStatus by name, and an unknown name falls back
                // to N/A.
                InvoiceStatus.pending.name -> {
                    context.getString(R.string.word_confirm)
                }
                else -> {
                    context.getString(InvoiceStatus.values().find { it.name == status }?.stringRes ?: R.string.n_a)
                }
            }
        }

        // dateRange must hold at least two entries. Index 0 is the term start and index 1 is the
        // term end.
        val period = DateTimeFormatter.getDateConverted(yearlyTerm.dateRange[0]) +
                " - " + DateTimeFormatter.getDateConverted(yearlyTerm.dateRange[1])

        var strComplete: String = context.getString(R.string.n_a)
        // A null complete flag leaves N/A, and true or false becomes yes or no.
        invoice?.complete?.let {
            context.getString(if (it) R.string.word_yes else R.string.word_no)?.let { yesNo -> strComplete = yesNo }
        }

        // This one status drives both the status pair's colour and the card's state. A missing or
        // unrecognised status maps to notDefined.
        val status = when (invoice?.status) {
            InvoiceStatus.unpaid.name -> {
                Status.alert
            }
            InvoiceStatus.paid.name -> {
                Status.allOk
            }
            InvoiceStatus.pending.name -> {
                Status.confirm
            }
            else -> Status.notDefined
        }

        val cardInfo = CardInfo().apply {
            avatarIconRes = R.drawable.ic_calendar_week_3
            title = yearlyTerm.title.capitalize()
            pairs = mutableListOf(
                    TitleValuePair(R.string.expensesOverview_item_amount, total),
                    TitleValuePair(R.string.generalSetupEdit_item_period, period),
                    TitleValuePair(R.string.invoices_overview_item_weeks, "$weekStartNumber - $weekEndNumber"),
                    TitleValuePair(R.string.invoices_createInvoice_item_complete, strComplete),
                    TitleValuePair(R.string.generalSetupEdit_item_status, strStatus, ContextCompat.getColor(holder.contentView.context, status.colorRes))
            )
            // The tag carries a termly InvoiceInfo with the parsed period bounds and the term id.
            // This lets the add, edit, menu and note handlers that receive cardInfo know which
            // term is meant.
            tag = InvoiceInfo(
                    invoiceType = InvoiceType.termly,
                    periodStart = DateTimeFormatter.getDate(yearlyTerm.dateRange[0]),
                    periodEnd = DateTimeFormatter.getDate(yearlyTerm.dateRange[1]),
                    yearlyTermId = yearlyTerm.id
            )
        }

        holder.card.apply {
            this.title = yearlyTerm.title.capitalize()
            setLeftImageIcon(R.drawable.ic_calendar_week_3)
            subTitle = context.getString(R.string.invoices_createInvoice_item_total) + " " + total
            setCardStatus(status)
        }

        holder.btnMenu.setOnClickListener { onMenuClicked(invoice, cardInfo) }

        if (invoice != null) {
            // A null complete flag is treated as not completed.
            val iconRes = when (invoice.complete == true) {
                true -> R.drawable.ic_completed_y
                else -> R.drawable.ic_completed_n
            }

            holder.apply {
                setListener(swipeBtn1, R.drawable.ic_edit, { onEditClicked(invoice, cardInfo) })
                setListener(swipeBtn2, iconRes, { onCompleteClicked(invoice) })
                setListener(swipeBtn3, R.drawable.ic_wallet, { onConfirmPaimentClicked(invoice) })
                setListener(swipeBtn4, R.drawable.ic_notes, { onSetDueNoteClicked(invoice, cardInfo) })
                setListener(swipeBtnDel, { onDelClicked(invoice) })
                // Tapping the card body does the same as the edit swipe button.
                card.setCardListener { onEditClicked(invoice, cardInfo) }
            }

        } else {
            holder.apply {
                // Holders are reused between rows, so this branch sets every button again. The
                // other buttons get null in place of a handler.
                setListener(swipeBtn1, R.drawable.ic_add_btn, { onAddClicked(cardInfo) })
                setListener(swipeBtn2, null)
                setListener(swipeBtn3, null)
                setListener(swipeBtn4, null)
                setListener(swipeBtnDel, null)
                card.setCardListener { onAddClicked(cardInfo) }
            }
        }
    }
}
