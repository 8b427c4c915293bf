/*
 * Binds one month's card in a yearly income list. The mode picks the source: invoices, funding
 * records or meals come from the child's per-month lookups, and any other mode takes a summary
 * total. Invoice and funding modes also derive a status from the items' status strings. The total,
 * status and month name then fill both a CardInfo and the holder's card. The mode and item count
 * also decide which card, menu and swipe clicks reach the listener.
 */
package link.admin_side.accounts.yearly_income.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.io.Serializable

import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.funded_children.data.FundingHoursRecord
import link.admin_side.accounts.invoices.data.Invoice
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeChild
import link.admin_side.accounts.monthly_income.data.IncomeConflict
import link.admin_side.accounts.monthly_income.data.IncomeRoom
import link.admin_side.accounts.monthly_income.data.IncomeSummary
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

/**
 * A null child gives empty lookups, and a null summary gives a zero total. Either way the card
 * shows a zero total with a notDefined status.
 */
class YearlyViewItem(
    id: String,
    private val month:Int,
    private val year:Int,
    private val monthName:String,
    private val child: IncomeChild<IncomeRoom>?,
    private val summary: IncomeSummary?,
    private val listener : SwipeCardButtonsListener<Serializable>,
    private val mode : Int,
    private val currency:String,
) : BaseLeftAvatarCardListItem(id) {
    /**
     * payloads is never read, so every bind recomputes the total, status and listeners from
     * scratch.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {

        val context = holder.contentView.context
        var total = 0f
        var status = Status.notDefined
        val info = CardInfo()

        // These are declared outside the when so the click wiring below can read them. They stay
        // empty in the modes that do not fill them, which sends wiring to the final branch.
        var payload: ArrayList<Invoice> = ArrayList()
        var fundPayload: List<FundingHoursRecord> = emptyList()

        when(mode){
            // invoices
            0 -> {
                payload = child?.getInvoicesForAMonth(month,year) ?: ArrayList()
                val conflicts: List<IncomeConflict> = child?.getConflictsForAMonth(month, year) ?: ArrayList()

                // Null sums count as zero, for example 10.5, null and 4 give 14.5. They are added
                // as Double and then narrowed to Float.
                total = payload.sumOf { i -> i.sum?.toDouble() ?: 0.0 }.toFloat()
                var unpaid = false
                var pending = false

                payload.forEach { i->
                    when(i.status){

                        // An invoice with no status is treated the same as an unpaid one.
                        InvoiceStatus.unpaid.name , null -> {
                            unpaid = true
                        }

                        InvoiceStatus.pending.name -> {
                            pending = true
                        }
                    }
                }

                // Unpaid outranks pending, so a paid, a pending and an unpaid invoice give alert.
                // Statuses matching neither branch count as settled.
                status = if(payload.isEmpty()){
                    Status.notDefined
                }else{
                    if(unpaid){
                        Status.alert
                    }else if(pending){
                        Status.warning
                    }else{
                        Status.allOk
                    }
                }
            }

            // funding
            1 -> {

                fundPayload = child?.getFundingForAMonth(month, year) ?: emptyList()

                total = fundPayload.sumOf { i -> i.sum?.toDouble() ?: 0.0 }.toFloat()
                var unpaid = false
                var pending = false

                fundPayload.forEach { i->
                    when(i.status){

                        // A missing status is treated like not_submitted and raises alert.
                        // submitted raises warning.
                        FundStatus.not_submitted.name, null -> {
                            unpaid = true
                        }
                        FundStatus.submitted.name -> {
                            pending = true
                        }
                    }
                }
                status = if(fundPayload.isEmpty()){
                    Status.notDefined
                }else{
                    if(unpaid){
                        Status.alert
                    }else if(pending){
                        Status.warning
                    }else{
                        Status.allOk
                    }
                }
            }

            // meals
            2 -> {

                val y = child?.getMealsForAMonth(month, year) ?: emptyList()

                // Meal entries add to the total but never affect the status.
                total = y.sumOf { i -> i.total?.toDouble() ?: 0.0 }.toFloat()
                status = Status.notDefined
            }


            3 -> {
                // These modes ignore month and year here and show whatever total the summary
                // holds.
                total = summary?.total ?: 0f
                status = Status.notDefined
            }

            4 -> {
                total = summary?.total ?: 0f
                status = Status.notDefined
            }
            5 -> {
                total = summary?.total ?: 0f
                status = Status.notDefined
            }

            else -> {

            }
        }
        // The currency string goes before the amount with two decimals, using the default locale.
        // For example, "£" and 14.5 give "£14.50".
        val totalFormat = String.format("%s%.2f", currency, total)

        info.title = monthName
        info.avatarIconRes = R.drawable.ic_calendar
        // info carries the title, icon and formatted total to every listener callback below.
        info.pairs = mutableListOf(TitleValuePair(R.string.yearlyIncomeView_total, String.format("%s%.2f", currency, total)))

        holder.card.title = monthName
        holder.card.setLeftImageIcon(R.drawable.ic_calendar)
        holder.card.subTitle = context.getString(R.string.yearlyIncomeOverview_item_total) + " " + totalFormat
        holder.card.setCardStatus(status)
        // A funding card is interactive only when the month has exactly one record. That record is
        // passed to the callbacks, and only the first swipe button is set.
        if(mode == 1 && fundPayload.isNotEmpty() && fundPayload.size == 1){

            holder.card.setCardListener { listener.onLACMenuClicked(fundPayload[0], info, position) }
            holder.card.showButton2()
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(fundPayload[0], info, position)
            }
            holder.setListener(holder.swipeBtn1, R.drawable.ic_fund){
                listener.onSwipeBtn1Clicked(fundPayload[0], info, position)
            }
            holder.setListener(holder.swipeBtn2, null)

        }else if(mode == 0 && payload.isNotEmpty()){

            // Card and menu clicks pass the whole invoice list, even when it holds several
            // invoices.
            holder.card.setCardListener { listener.onLACMenuClicked(payload, info, position) }
            holder.card.showButton2()
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(payload, info, position)
            }
            // Swipe actions work on a single invoice, so with several invoices both are cleared.
            if(payload.size == 1){
                holder.setListener(holder.swipeBtn1, R.drawable.ic_wallet){
                    listener.onSwipeBtn1Clicked(payload[0], info, position)
                }
                holder.setListener(holder.swipeBtn2, R.drawable.ic_notes){
                    listener.onSwipeBtn2Clicked(payload[0], info, position)
                }
            }else{
                holder.setListener(holder.swipeBtn1, null)
                holder.setListener(holder.swipeBtn2, null)
            }
        }else{
            // Holders are reused across items, so every listener must be cleared and button2
            // hidden. Otherwise an earlier item's handlers would still fire on this card.
            holder.card.setCardListener(null)
            holder.card.hideButton2()
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        }

    }
}
