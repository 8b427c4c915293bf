/*
 * Shows one invoice week as a swipeable card and wires the card's buttons to the three callbacks
 * passed in by the caller. Each bind reads the optional invoice to build the total text and map
 * its status string to a card Status. It then either attaches listeners for that invoice or clears
 * every listener when no invoice exists. Clearing matters because the holder is reused across rows
 * and would otherwise keep handlers from an earlier binding.
 */
package link.parent_side.invoices.additional_overview.models

import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.InvoiceWeek
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class ChildInvoicesWeekItem(
    id: String?,
    private val week: InvoiceWeek,
    private val invoice: Invoice?,
    private val currency: String,
    private val onViewClicked: (Invoice?) -> Unit,
    private val onConfirmPaymentClicked: (Invoice?) -> Unit,
    private val onMenuClicked: (Invoice?, CardInfo) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        val context = holder.contentView.context

        var status = Status.notDefined
        var totalText: CharSequence = context.getString(R.string.n_a)
        invoice?.let {
            // With the default locale, currency "£" and sum 12.5 give "£12.50". A null sum prints
            // as "£0.00", while a missing invoice keeps the n_a text.
            totalText = String.format("%s%.2f", currency, it.sum ?: 0f)
            // Status is stored as the enum's name string, so comparison is by name. Any unknown
            // value, or a null status, falls back to notDefined.
            status = when (it.status) {
                InvoiceStatus.unpaid.name -> Status.alert
                InvoiceStatus.paid.name -> Status.allOk
                InvoiceStatus.pending.name -> Status.confirm
                else -> Status.notDefined
            }
        }
        val currentInvoiceTitle = week.weekTitle
        holder.card.setLeftImageIcon(R.drawable.ic_invoicing)
        holder.card.setTitle(currentInvoiceTitle)
        holder.card.setSubTitle(
            TextUtils.concat(
                context.getString(R.string.parent_book_invoices_item_total),
                " ",
                totalText
            )
        )
        holder.card.setCardStatus(status)

        // The menu's CardInfo repeats the total, so the menu shows the same text as the subtitle.
        val items = arrayListOf(
            TitleValuePair(R.string.parent_book_invoices_item_total, totalText)
        )
        val cardInfo = CardInfo(currentInvoiceTitle, items, R.drawable.ic_invoicing)
        // The week number travels inside cardInfo to onMenuClicked as its tag.
        cardInfo.tag = week.number
        if (invoice != null) {
            holder.card.showButton2()
            holder.card.setCardListener {
                onViewClicked(invoice)
            }
            holder.btnMenu.setOnClickListener {
                onMenuClicked(invoice, cardInfo)
            }
            holder.setListener(holder.swipeBtn1) {
                onViewClicked(invoice)
            }
            // A null status is treated like unpaid, so the wallet swipe button is offered. Paid
            // and pending invoices get that button cleared.
            if (invoice.status == null || invoice.status == InvoiceStatus.unpaid.name) {
                holder.setListener(holder.swipeBtn2, R.drawable.ic_wallet) {
                    onConfirmPaymentClicked(invoice)
                }
            } else {
                holder.setListener(holder.swipeBtn2, null)
            }
        } else {
            holder.card.hideButton2()
            holder.card.setCardListener(null)
            // A no-op listener replaces any handler left from a previous binding of this holder.
            holder.btnMenu.setOnClickListener { }
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        }
    }
}
