/*
 * Renders one month's row in the yearly income overview, showing that month's total and its
 * funding total, each prefixed with the currency. When isExpenses is false, the card shows the
 * invoice total and links its tap, swipe button and menu button to callbacks that receive the
 * month number and year. When isExpenses is true, it shows the expenses total and clears those
 * handlers.
 */
package link.admin_side.accounts.yearly_income.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.monthly_income.data.IncomeSummary
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.ImageUtils

class YearlyOverviewItem(id: String?, private val monthNumber: Int, private val year: Int,
                         private val monthName : String, private val invoiceTotals: IncomeSummary?
                         , private val fundingTotals: IncomeSummary?
                         , private val expensesTotals: IncomeSummary?, private val currency: String
                         , private val onIncomeMonthClicked: ((Int, Int) -> Unit)
                         , private val onMenuClicked: ((Int, Int, CardInfo) -> Unit)
                         , private var isExpenses: Boolean = false)
    : BaseLeftAvatarCardListItem(id){

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {

        val ctx = holder.contentView.context

        // A missing summary or total becomes 0f, so a month with no data shows, for example,
        // "£0.00".
        val total = if (isExpenses)expensesTotals?.total?:0f else invoiceTotals?.total?:0f
        val strTotal = "%s%.2f".format(currency, total)
        val fundingTotal = fundingTotals?.total?:0f
        val formattedFundingTotal = "%s%.2f".format(currency, fundingTotal)
        // Card info passed to the menu callback
        val label = if (isExpenses) R.string.yearlyIncomeOverview_item_expenseTotal
            else R.string.yearlyIncomeOverview_item_totalInvoices
        // The menu callback receives this CardInfo, which holds the month name, the calendar icon
        // and the two formatted totals.
        val cardInfo =   CardInfo()
        cardInfo.title=monthName
        cardInfo.avatarIconRes = R.drawable.ic_calendar
        cardInfo.pairs = mutableListOf<TitleValuePair>(
            TitleValuePair(R.string.yearlyIncomeOverview_item_totalInvoices, strTotal),
            TitleValuePair(R.string.yearlyIncomeOverview_item_totalFunding, formattedFundingTotal)
        )


        holder.card.apply {
            title=monthName
            titleTv.setTextColor(ImageUtils.getThemeColor(holder.card, R.attr._Spoiler_text))
            setLeftImageIcon(R.drawable.ic_calendar)
            subTitle =ctx.getString(label) + " $strTotal"
            if(!isExpenses){
                setCardListener {
                    onIncomeMonthClicked.invoke(monthNumber, year)
                }
                showButton2()
                // The menu button passes the cardInfo built above along with the month and year.
                holder.btnMenu.setOnClickListener {
                    onMenuClicked.invoke(monthNumber, year, cardInfo)
                }
                holder.setListener(holder.swipeBtn1){
                        onIncomeMonthClicked.invoke(monthNumber, year)
                }
            }else {
                // Handlers are cleared explicitly because a recycled holder may still carry
                // listeners from an earlier binding in income mode.
                setCardListener(null)
                hideButton2()
                holder.setListener(holder.swipeBtn1, null)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_yearly_income_item
    }
}
