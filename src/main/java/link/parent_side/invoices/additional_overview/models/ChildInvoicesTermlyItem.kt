/*
 * Renders one yearly term as a card row, showing the term invoice's total and status plus the
 * term's date range. bindViewHolder puts these values on the card itself and also into a CardInfo
 * that goes to the menu callback. Card taps and the first swipe button open the term's monthly
 * invoices; the second swipe button confirms payment only when the status is unpaid or unset.
 * Without an invoice, every listener is cleared and the second button is hidden. filter keeps the
 * row when the search string is empty or is found in the title.
 */
package link.parent_side.invoices.additional_overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.invoices.data.YearlyTerm
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateTimeFormatter
import java.util.Locale

class ChildInvoicesTermlyItem(
    id: String?,
    val yearlyTerm: YearlyTerm,
    private val invoice: Invoice?,
    private val currency: String,
    private val onMonthlyViewClicked: (invoice: Invoice) -> Unit,
    private val onConfirmPaymentClicked: (invoice: Invoice) -> Unit,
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
            // This uses the same formatting as the monthly row: currency "£" and sum 12.5 give
            // "£12.50", and a null sum shows 0.00.
            sum = String.format("%s%.2f", currency, it.sum ?: 0f)
            when (it.status) {
                InvoiceStatus.paid.name -> status = Status.allOk
                InvoiceStatus.pending.name -> status = Status.confirm
                InvoiceStatus.unpaid.name -> status = Status.alert
            }
        }

        // Only the first two dateRange entries are read, as start and end; the list must hold at
        // least two, or indexing throws.
        val dateRange = DateTimeFormatter.getDateConverted(yearlyTerm.dateRange[0]) +
                " - " + DateTimeFormatter.getDateConverted(yearlyTerm.dateRange[1])

        val details = ArrayList<TitleValuePair>()
        details.add(TitleValuePair(R.string.parent_book_invoices_item_total, sum))
        details.add(TitleValuePair(R.string.parent_book_invoice_date_range, dateRange))
        val cardInfo = CardInfo(
            title = yearlyTerm.title.capitalize(),
            pairs = details,
            icon = R.drawable.ic_calendar)

        holder.card.setLeftImageIcon(R.drawable.ic_calendar)
        holder.card.setTitle(yearlyTerm.title.capitalize())
        holder.card.setSubTitle(context.getString(R.string.parent_book_invoices_item_total) + " " + sum)
        holder.card.setCardStatus(status)

        // invoice is a private val, so after this null check the compiler smart-casts it and the
        // lambdas below need no !!.
        if (invoice != null) {

            holder.card.showButton2()
            holder.card.setCardListener { onMonthlyViewClicked.invoke(invoice) } // view all monthly invoices
            holder.btnMenu.setOnClickListener { onMenuClicked.invoke(invoice, cardInfo) }

            holder.setListener(holder.swipeBtn1) { onMonthlyViewClicked.invoke(invoice) }
            if (invoice.status == null || invoice.status == InvoiceStatus.unpaid.name)
                holder.setListener(holder.swipeBtn2, R.drawable.ic_wallet) { onConfirmPaymentClicked.invoke(invoice) }
            else holder.setListener(holder.swipeBtn2, null)

        } else {
            holder.card.hideButton2()
            // The menu button listener is cleared too, so a reused holder keeps no previous
            // row's menu callback.
            holder.btnMenu.setOnClickListener(null)
            holder.card.setCardListener(null)
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        }
    }


    /**
     * A null or empty constraint matches every row. Otherwise the title is lowercased with
     * Locale.ROOT, trimmed of leading and trailing spaces and control characters, and searched for
     * the constraint as a substring. A null title never matches.
     */
    override fun filter(constraint: String?): Boolean {
        // return true if the title contains the filter string
        if (constraint.isNullOrEmpty()) return true

        if (title != null) {
            return title.lowercase(Locale.ROOT).trim { it <= ' ' }.contains(constraint)
        }
        return false
    }


    override fun toString(): String {
        return "ChildrenOverviewItem[" + super.toString() + "]"
    }
}
