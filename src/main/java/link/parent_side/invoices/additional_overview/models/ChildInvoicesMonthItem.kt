/*
 * Renders one month of a child's invoices as a swipeable card row in a FlexibleAdapter list.
 * bindViewHolder turns the optional invoice into a currency total and a card status, fills in the
 * card, and routes card, menu and swipe taps to the constructor callbacks. With no invoice, the
 * total falls back to the n/a text and the listeners are cleared, so a reused holder keeps no
 * earlier row's callbacks. filter decides whether the row stays visible for a search string.
 */
package link.parent_side.invoices.additional_overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import java.util.Locale

class ChildInvoicesMonthItem(
    id: String?,
    var monthName: String,
    var invoice: Invoice?,
    private val currency: String,
    private val onViewClicked: (invoice: Invoice) -> Unit,
    private val onConfirmPaymentClicked: (invoice: Invoice?) -> Unit,
    private val onMenuClicked: (invoice: Invoice, info: CardInfo) -> Unit
) : BaseLeftAvatarCardListItem (id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context

        // Create and bind list, card, title, avatar etc.

        var sum: String = context.getString(R.string.n_a)
        var status = Status.notDefined

        invoice?.let {
            // For example, currency "£" and sum 12.5 give "£12.50", and a null sum prints as 0.00.
            // The default locale sets the decimal separator.
            sum = String.format("%s%.2f", currency, it.sum ?: 0f)
            // A status name other than paid, pending or unpaid, including null, leaves the card at
            // notDefined.
            when (it.status) {
                InvoiceStatus.paid.name -> status = Status.allOk
                InvoiceStatus.pending.name -> status = Status.confirm
                InvoiceStatus.unpaid.name -> status = Status.alert
            }
        }

        holder.card.setLeftImageIcon(R.drawable.ic_invoicing)
        holder.card.setTitle(monthName)
        holder.card.setSubTitle(context.getString(R.string.parent_book_invoices_item_total) + " " + sum)
        holder.card.setCardStatus(status)

        val info = ArrayList<TitleValuePair>()
        info.add(TitleValuePair(R.string.parent_book_invoices_item_total, sum))
        val cardInfo = CardInfo(monthName, info, R.drawable.ic_invoicing)

        if (invoice != null) {

            // invoice is a mutable property, so these lambdas read its value when tapped rather
            // than when bound.
            holder.card.setCardListener { onViewClicked.invoke(invoice!!) }
            holder.card.showButton2()
            holder.btnMenu.setOnClickListener { onMenuClicked.invoke(invoice!!, cardInfo) }

            holder.setListener(holder.swipeBtn1) { onViewClicked.invoke(invoice!!) }
            // The confirm-payment swipe action is offered only for a missing or unpaid status;
            // pending and paid rows get a null listener.
            if (invoice!!.status == null || invoice!!.status == InvoiceStatus.unpaid.name)
                holder.setListener(holder.swipeBtn2, R.drawable.ic_wallet) { onConfirmPaymentClicked.invoke(invoice) }
            else holder.setListener(holder.swipeBtn2, null)

        } else {
            holder.card.hideButton2()
            holder.card.setOnClickListener(null)
            holder.btnMenu.setOnClickListener(null)
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        }
    }

    override fun filter(constraint: String?): Boolean {
        // return true if the title contains the filter string
        if (title != null) {
            return title.lowercase(Locale.ROOT).trim { it <= ' ' }.contains(constraint!!)
        }
        return false
    }
}
