/*
 * Binds one month row of the yearly income list. It derives a card status from the month's
 * invoices, formats the total and flags the month when its conflict is marked duplicated or it has
 * invoices and is included. A CardInfo built alongside holds the title and total, plus yes/no
 * pairs for flagged months. That CardInfo goes to every listener callback with the invoices and
 * position. Which card tap, menu and swipe actions are active depends on the invoice count and the
 * flag.
 */
package link.admin_side.accounts.yearly_income.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeMonthData
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class MonthBreakdownItem(
    id: String,
    private val month: Int,
    private val year: Int,
    private val monthName: String,
    private val data: IncomeMonthData?,
    private val listener: SwipeCardButtonsListener<Serializable>,
    private val currency: String,
) : BaseLeftAvatarCardListItem(id) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val context = holder.contentView.context
        // Null data yields an empty invoice list here and a total of 0 below.
        val invoices = ArrayList<Invoice>(data?.invoices ?: listOf())
        val total = data?.total ?: 0.0f
        // An invoice with a null status counts as unpaid.
        val hasUnpaid = invoices.any { it.status == InvoiceStatus.unpaid.name || it.status == null }
        val hasPending = invoices.any { it.status == InvoiceStatus.pending.name }

        // Order decides precedence: one unpaid plus one pending invoice gives alert, and no
        // invoices gives notDefined whatever the flags.
        val status = when {
            invoices.isEmpty() -> Status.notDefined
            hasUnpaid -> Status.alert
            hasPending -> Status.warning
            else -> Status.allOk
        }

        val totalFormatted = String.format("%s%.2f", currency, total)

        val duplicated = this.data?.conflict?.duplicated ?: false
        // E.g. not duplicated, two invoices and isIncluded true gives true; isIncluded true with
        // no invoices gives false unless duplicated.
        val tag = duplicated || (invoices.isNotEmpty() && this.data?.isIncluded == true)

        val info = CardInfo().apply {
            // info.tag is only assigned when a conflict exists. An included month with invoices
            // but no conflict still gets the pairs and red icon, while info.tag keeps its default.
            if (data?.conflict != null) this.tag = tag
            title = monthName
            avatarIconRes = R.drawable.ic_calendar
            pairs = mutableListOf(
                TitleValuePair(R.string.yearlyIncomeView_total, totalFormatted),
            )
            if (tag) {
                pairs.add(
                    TitleValuePair(
                        R.string.yearlyIncomeView_item_duplicated,
                        if (this@MonthBreakdownItem.data?.conflict?.duplicated == true) context.getString(R.string.word_yes) else context.getString(R.string.word_no)
                    )
                )
                pairs.add(
                    TitleValuePair(
                        R.string.yearlyIncomeView_item_included,
                        if (this@MonthBreakdownItem.data?.isIncluded == true) context.getString(R.string.word_yes) else context.getString(R.string.word_no)
                    )
                )
            }
        }

        holder.card.title = monthName
        holder.card.setLeftImageIcon(R.drawable.ic_calendar)
        holder.card.subTitle = context.getString(R.string.yearlyIncomeOverview_item_total) + " " + totalFormatted
        holder.card.setCardStatus(status)
        // Flagged months get a red exclamation icon; others have the status layout hidden.
        if (tag) holder.card.setStatusIcon(R.drawable.ic_exclam, R.color.status_red) else holder.card.hideStatusLayout()
        // Every branch sets or passes null to each listener, so a recycled holder gets handlers
        // for this month only.
        if (invoices.isNotEmpty()) {
            holder.card.setCardListener {
                listener.onLACMenuClicked(invoices, info, position)
            }
            holder.card.showButton2()
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(invoices, info, position)
            }
            // The wallet and notes actions take a single invoice, so they are wired to invoices[0]
            // only when the month has exactly one; with several, both get null.
            if (invoices.size == 1) {
                holder.setListener(holder.swipeBtn1, R.drawable.ic_wallet) {
                    listener.onSwipeBtn1Clicked(invoices[0], info, position)
                }
                holder.setListener(holder.swipeBtn2, R.drawable.ic_notes) {
                    listener.onSwipeBtn2Clicked(invoices[0], info, position)
                }
            } else {
                holder.setListener(holder.swipeBtn1, null)
                holder.setListener(holder.swipeBtn2, null)
            }
        } else {
            holder.card.setCardListener(null)
            holder.card.hideButton2()
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        }
        // The bookkeeping action receives the whole invoice list and is wired only for flagged
        // months that have invoices.
        if (invoices.isNotEmpty() && tag) {
            holder.setListener(holder.swipeBtn3, R.drawable.ic_bookkeeping) {
                listener.onSwipeBtn3Clicked(invoices, info, position)
            }
        } else {
            holder.setListener(holder.swipeBtn3, null)
        }
    }
}
