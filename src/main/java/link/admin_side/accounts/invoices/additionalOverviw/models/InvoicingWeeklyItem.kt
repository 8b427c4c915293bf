/*
 * Binds one week's invoice data to a card row in a FlexibleAdapter list. It turns the invoice's
 * sum, completion flag and status string into display text and a status colour, then fills the
 * card's icon, title, subtitle and status. The same values go into a CardInfo, tagged with an
 * InvoiceInfo for the week, which is passed to the menu, edit, due-note and add callbacks. When an
 * invoice exists, the card and the swipe buttons lead to edit, complete, confirm-payment, due-note
 * and delete. When it is null, only swipe button 1 and the card lead to add, and the other buttons
 * are cleared.
 */
package link.admin_side.accounts.invoices.additionalOverviw.models

import android.content.Context
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceInfo
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.invoices.data.InvoiceWeek
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter

/**
 * Weekly invoicing item with swipe buttons
 */
class InvoicingWeeklyItem(
        id: String?,
        val week: InvoiceWeek,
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

    // Bind view holder
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        // Get context
        val context: Context = holder.contentView.context
        // Get default not available String
        val notAvailable: String = context.getString(R.string.n_a)
        // Format amount
        val amount: String = invoice?.sum?.let { sumFormatted ->
            if(sumFormatted != 0f) {
                // The currency goes before the number, rounded to two decimals, e.g. "£" and 12.5f
                // give "£12.50". The decimal separator follows the device's default locale.
                return@let String.format("%s%.2f", currency, sumFormatted)
            }
            // A sum of exactly zero shows as n/a, the same as a missing invoice or sum.
            notAvailable
        } ?: notAvailable

        // Get complete status
        val complete: String = invoice?.complete?.let {
            // A null completion flag falls through to the n/a text below.
            context.getString(if(it) R.string.word_yes else R.string.word_no)
        } ?: notAvailable

        // Get status text
        val confirmed: String = invoice?.status?.let { status ->
            if(status != InvoiceStatus.pending.name) {
                // A status string that matches no enum name gives null here, and that null shows
                // as n/a instead of throwing.
                InvoiceStatus.values().firstOrNull { it.name == status}.let {
                    context.getString(it?.stringRes ?: R.string.n_a)
                }
            } else {
                // A pending invoice shows a "confirm" prompt instead of its own status label.
                context.getString(R.string.word_confirm)
            }
        } ?: notAvailable

        // Get status color
        val status: Status = invoice?.status?.let {
            // The colour is chosen from the raw status string. Any unknown value, and a null
            // status, both give notDefined.
            when(it) {
                InvoiceStatus.paid.name -> Status.allOk
                InvoiceStatus.pending.name -> Status.confirm
                InvoiceStatus.unpaid.name -> Status.alert
                else -> Status.notDefined
            }
        } ?: Status.notDefined
        // Get week title
        val title: String = week.weekTitle
        // Set icon
        holder.card.setLeftImageIcon(R.drawable.ic_calendar7)
        // Set title
        holder.card.setTitle(title)
        // Set details
        holder.card.setSubTitle(
                context.getString(R.string.expensesOverview_item_amount)
                        + " " + amount
        )
        // Set status
        holder.card.setCardStatus(status)

        // Construct tag
        val infoPairs1 = CardInfo()
        // This CardInfo repeats what the card shows, so the callbacks that receive it can show the
        // same details.
        infoPairs1.avatarIconRes = R.drawable.ic_calendar7
        infoPairs1.title = title
        infoPairs1.pairs = mutableListOf(
            TitleValuePair(R.string.expensesOverview_item_amount, amount),
            TitleValuePair(R.string.invoices_createInvoice_item_complete, complete),
            TitleValuePair(
                R.string.generalSetupEdit_item_status, confirmed,
                ContextCompat.getColor(holder.contentView.context, status.colorRes))
        )
        // The week's dateRange must hold at least two entries. Index 0 is used as the start date
        // and index 1 as the end date.
        infoPairs1.tag = InvoiceInfo(
            InvoiceType.weekly, null, null,
            DateTimeFormatter.getDate(week.dateRange[0]),
            DateTimeFormatter.getDate(week.dateRange[1]),
            week.number, null)


        // Menu button click listener
        holder.btnMenu.setOnClickListener {
            // The menu listener is set even when there is no invoice, so the callback can get a
            // null invoice.
            this.onMenuClicked(invoice, infoPairs1)
        }

        // Set different listeners
        invoice?.apply {
            // Set status img
            val iconRes: Int = if(this.complete == true) R.drawable.ic_completed_y else R.drawable.ic_completed_n

            // Swipe listeners
            holder.setListener(holder.swipeBtn1, R.drawable.ic_edit) {
                // Inside apply, plain `this` is the Invoice, so the qualified `this` is needed to
                // reach the item's callbacks.
                this@InvoicingWeeklyItem.onEditClicked(this, infoPairs1)
            }
            // A complete flag that is false or null both show the "not completed" icon.
            holder.setListener(holder.swipeBtn2, iconRes) {
                this@InvoicingWeeklyItem.onCompleteClicked(this)
            }
            holder.setListener(holder.swipeBtn3, R.drawable.ic_wallet) {
                this@InvoicingWeeklyItem.onConfirmPaimentClicked(this)
            }
            holder.setListener(holder.swipeBtn4, R.drawable.ic_notes) {
                this@InvoicingWeeklyItem.onSetDueNoteClicked(this, infoPairs1)
            }
            holder.setListener(holder.swipeBtnDel) {
                this@InvoicingWeeklyItem.onDelClicked(this)
            }
            // Add card listener
            holder.card.setCardListener {
                // Tapping the card does the same as the edit swipe button.
                this@InvoicingWeeklyItem.onEditClicked(this, infoPairs1)
            }
        }?: run {
            // Set swipe listener
            holder.setListener(holder.swipeBtn1, R.drawable.ic_add_btn) {
                // With no invoice, swipe button 1 becomes an add button and gets only the
                // CardInfo, which carries the week's dates and number.
                this@InvoicingWeeklyItem.onAddClicked(infoPairs1)
            }
            // Set other listeners to null
            holder.setListener(holder.swipeBtn2, null)
            holder.setListener(holder.swipeBtn3, null)
            holder.setListener(holder.swipeBtn4, null)
            // Remove listener
            holder.setListener(holder.swipeBtnDel, null)
            // Add card listener
            holder.card.setCardListener {
                // With no invoice, tapping the card also starts add.
                this@InvoicingWeeklyItem.onAddClicked(infoPairs1)
            }
        }
    }
}
