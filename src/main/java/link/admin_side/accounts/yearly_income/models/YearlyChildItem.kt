/*
 * Renders one child's yearly income card in a FlexibleAdapter list, in a mode set by the
 * constructor's mode: 0 for invoices, 1 for funding, 2 for meals. bindViewHolder first totals the
 * child's records for that mode. For invoices and funding it also splits the records by status and
 * reduces them to one card status. It then builds a CardInfo of labelled value pairs for the menu
 * and fills the card's title, subtitle and status. Taps on the card, its swipe button and its menu
 * button go to the constructor's callbacks, and getLayoutRes picks the layout from the same mode.
 */
package link.admin_side.accounts.yearly_income.models

import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import link.admin_side.accounts.funded_children.data.FundStatus
import link.admin_side.accounts.invoices.data.InvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeChild
import link.admin_side.accounts.monthly_income.data.IncomeRoom
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

/**
 * Any mode other than 0, 1 or 2 falls through to the plain room-and-total card and the generic
 * layout.
 */
class YearlyChildItem(id: String, private val child: IncomeChild<IncomeRoom>, private val currency: String
    , private val mode: Int
    , private val listener: SwipeCardButtonsListener<Serializable>
    , private val onIncomeItemClicked: (Serializable, Int, Serializable?)->Unit
                      )
    : BaseLeftAvatarCardListItem(id){



    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val ctx = holder.contentView.context

        // For meals mode and unknown modes these stay at 0 and notDefined, except total in meals
        // mode.
        var total: Float = 0f
        var totalUnpaid: Float = 0f
        var totalPending: Float = 0f
        var totalPaid: Float = 0f
        var status: Status = Status.notDefined

        // mode: 0 = invoices, 1 = funding, 2 = meals
        when(mode){
            0 -> {
                total = child.getInvoicesTotal()
                // Each subtotal sums the invoices whose status string equals the enum name, adding
                // in Double, counting a null sum as 0 and a null list as 0f; for example, unpaid
                // sums of 20.0 and 15.5 give 35.5.
                totalUnpaid = child.invoices?.filter {
                    (it.status == InvoiceStatus.unpaid.name)
                }?.sumOf{it.sum?.toDouble()?:0.0}?.toFloat()?:0f
                totalPending = child.invoices?.filter {
                    (it.status == InvoiceStatus.pending.name)
                }?.sumOf{it.sum?.toDouble()?:0.0}?.toFloat()?:0f
                totalPaid = child.invoices?.filter {
                    (it.status == InvoiceStatus.paid.name)
                }?.sumOf{it.sum?.toDouble()?:0.0}?.toFloat()?:0f
                // A null status counts as missing here, though it falls into none of the three
                // subtotals above.
                var isMissing: Boolean = false
                var isPending: Boolean = false
                // any missing payment
                child.invoices?.forEach {
                    // missing payment
                    if (it.status == null || it.status == InvoiceStatus.unpaid.name)
                        isMissing = true
                    // pending payment
                    if (it.status == InvoiceStatus.pending.name)
                        isPending = true
                }
                // Missing outranks pending: [paid, pending] gives warning, [paid, unpaid, pending]
                // gives alert, and an empty or null list gives notDefined rather than allOk.
                status = if (child.invoices.isNullOrEmpty())
                    Status.notDefined
                else if (isMissing)
                    Status.alert
                else if (isPending)
                    Status.warning
                else
                    Status.allOk

            }

            2 -> {
                total = child.getMealsTotal()
            }
            1 -> {
                // Funding follows the invoice logic, with not_submitted in the unpaid slot,
                // submitted in the pending slot and paid in the paid slot.
                total = child.getFundingTotal()

                // Get total funding for each status
                totalUnpaid = child.childFunded?.filter {
                    (it.status == FundStatus.not_submitted.name)
                }?.sumOf{it.sum?.toDouble()?:0.0}?.toFloat()?:0f
                totalPending = child.childFunded?.filter {
                    (it.status == FundStatus.submitted.name)
                }?.sumOf{it.sum?.toDouble()?:0.0}?.toFloat()?:0f
                totalPaid = child.childFunded?.filter {
                    (it.status == FundStatus.paid.name)
                }?.sumOf{it.sum?.toDouble()?:0.0}?.toFloat()?:0f

                var isPending: Boolean = false
                var isMissing: Boolean = false

                // any missing funding
                child.childFunded?.forEach {
                    // missing payment
                    if (it.status == null || it.status == FundStatus.not_submitted.name)
                        isMissing = true
                    // pending funding
                    if (it.status == FundStatus.submitted.name)
                        isPending = true
                }
                // Same precedence as for invoices: any not_submitted or null-status entry gives
                // alert before any submitted entry can give warning.
                status = if (child.childFunded.isNullOrEmpty())
                    Status.notDefined
                else if (isMissing)
                    Status.alert
                else if (isPending)
                    Status.warning
                else
                    Status.allOk

            }
        }

        val cardInfo = CardInfo()
        // The mode travels in the tag, so the menu handler can tell which breakdown the card came
        // from.
        cardInfo.tag = mode
        cardInfo.avatarUrl = child.image
        cardInfo.title = child.fullName

        // A missing room title shows as an empty value rather than being left out.
        val invoiceContent = child.roomTitle?:""

        // Meals and unknown modes show only room and total, while invoices and funding add the
        // three coloured subtotals; every amount uses "%s%.2f", so currency "£" and 12.5 give
        // "£12.50".
        if (mode != 1 && mode != 0){
            cardInfo.pairs = mutableListOf<TitleValuePair>(
                TitleValuePair(R.string.room, invoiceContent) ,
                TitleValuePair(R.string.yearlyIncomeOverview_item_total, "%s%.2f".format(currency, total)),
            )
        }else{
            val red = ContextCompat.getColor(ctx, R.color.status_red);
            val orange = ContextCompat.getColor(ctx, R.color.status_orange);
            val green = ContextCompat.getColor(ctx, R.color.status_green);

            cardInfo.pairs = mutableListOf<TitleValuePair>(
                TitleValuePair(R.string.room, invoiceContent) ,
                TitleValuePair(R.string.yearlyIncomeView_totalUnpaid_android, "%s%.2f".format(currency, totalUnpaid), red),
                TitleValuePair(R.string.yearlyIncomeView_totalPending_android, "%s%.2f".format(currency, totalPending), orange),
                TitleValuePair(R.string.yearlyIncomeView_totalPaid_android, "%s%.2f".format(currency, totalPaid), green),
                TitleValuePair(R.string.yearlyIncomeOverview_item_total, "%s%.2f".format(currency, total)),
            )
        }


        holder.card.apply {
            title = child.fullName
            titleTv.setTextColor(
                ImageUtils.getThemeColor(holder.card,R.attr._Spoiler_text)
            )
            subTitle = "${holder.contentView.context.getString(R.string.yearlyIncomeOverview_item_total)} ${"%s%.2f".format(currency, total)}"
            setLeftImageIcon(R.drawable.ic_children)
            setCardStatus(status)
            showButton2()
        }
        // Listeners are set again on every bind so they capture this item's child and position;
        // the card tap and the swipe button both pass null as the callback's third argument.
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(child, cardInfo, position)
        }

        holder.card.setCardListener {
            onIncomeItemClicked(child, mode, null)
        }

        holder.setListener(holder.swipeBtn1) {
            onIncomeItemClicked(child, mode, null)
        }

    }


    override fun getLayoutRes(): Int = when(mode){
        0 -> R.layout.layout_yearly_invoice_breakdown_item
        1 -> R.layout.layout_yearly_funding_item
        2 -> R.layout.layout_yearly_meals_item
        else -> R.layout.layout_yearly_child_item
    }
}
