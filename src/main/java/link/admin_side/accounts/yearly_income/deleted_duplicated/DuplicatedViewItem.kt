/*
 * Binds one invoice card in a FlexibleAdapter list that marks a child's invoices as duplicated or
 * included. It builds a subtitle from the invoice type and date range, and picks a status label.
 * When the child is known, it builds a CardInfo with status, total and type, and passes it with
 * the invoice and bind position to the listener. The menu button, a card tap and the swipe-delete
 * button all call the listener. Without a child, the card shows placeholders and every handler is
 * replaced.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import kotlin.text.capitalize

import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceType
import link.admin_side.accounts.monthly_income.data.IncomeChild
import link.admin_side.accounts.monthly_income.data.IncomeRoom
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

class DuplicatedViewItem(id: String,
                         private val child: IncomeChild<IncomeRoom>?,
                         private val invoice: Invoice,
                         private val isDuplicated: Boolean,
                         private val isIncluded: Boolean,
                         private val currency: String,
                         private val listener: SwipeCardButtonsListener<Invoice>) : BaseLeftAvatarCardListItem(id) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any>?) {
        val context = holder.contentView.context
        // Stays "n/a" when dateRange is null or the type is not monthly, termly or weekly.
        var dateRangeText = context.getString(R.string.n_a)
        when (invoice.type) {
            // Monthly invoices use only the first date, formatted as month and year.
            InvoiceType.monthly.name -> dateRangeText = invoice.dateRange?.get(0)?.let { DateTimeFormatter.getMonthFullYearFormatted(it) } ?: dateRangeText
            // Termly and weekly ranges read indexes 0 and 1, so dateRange needs at least two
            // entries.
            InvoiceType.termly.name -> dateRangeText = invoice.dateRange?.run { "${DateTimeFormatter.getDayWithSuffixConverted(this[0])} to ${DateTimeFormatter.getDateConverted(this[1])}" } ?: dateRangeText
            InvoiceType.weekly.name -> dateRangeText = invoice.dateRange?.run { "${DateTimeFormatter.getDateConverted(this[0])} - ${DateTimeFormatter.getDateConverted(this[1])}" } ?: dateRangeText
        }

        // Duplicated takes precedence, so an invoice that is both duplicated and included shows as
        // duplicated.
        val status = when {
            isDuplicated -> context.getString(R.string.accounts_duplicatedOverview_item_duplicated)
            isIncluded -> context.getString(R.string.accounts_duplicatedOverview_item_included)
            else -> context.getString(R.string.n_a)
        }
        // With no child the card shows "n/a" and its listeners do nothing, so a recycled holder
        // keeps nothing from its previous row.
        child?.also {
            val cardInfo = CardInfo().apply {
                avatarUrl = child.image
                title = child.fullName
                pairs = mutableListOf(
                    TitleValuePair(R.string.accounts_duplicatedOverview_item_status, status),
                    TitleValuePair(R.string.yearlyIncomeOverview_item_total, String.format("%s%.2f", currency, invoice.sum ?: 0.0f)),
                    TitleValuePair(R.string.accounts_duplicatedOverview_item_invoiceType, invoice.type?.capitalize().orEmpty())
                )
            }

            holder.card.title = child.fullName
            holder.card.subTitle = dateRangeText
            holder.card.loadAvatarLeft(child.image)

            if (isDuplicated) holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red)
            else holder.card.hideStatusLayout()

            // The position is captured at bind time, so the listener receives the row's index as
            // of this bind.
            holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(invoice, cardInfo, position) }
            holder.card.setCardListener { listener.onLACMenuClicked(invoice, cardInfo, position) }
            holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(invoice, cardInfo, position) }
        } ?: run {
            holder.card.title = context.getString(R.string.n_a)
            holder.card.subTitle = dateRangeText
            // An empty URL replaces any avatar left by a previous row.
            holder.card.loadAvatarLeft("")
            if (isDuplicated) holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red)
            else holder.card.hideStatusLayout()
            // Clearing the menu listener stops taps on a placeholder card from reaching the
            // listener.
            holder.btnMenu.setOnClickListener(null)
            holder.card.setCardListener { }
            holder.setListener(holder.swipeBtnDel) { }
        }
    }
}
