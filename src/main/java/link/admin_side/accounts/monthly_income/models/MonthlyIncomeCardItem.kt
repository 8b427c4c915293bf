/*
 * Builds a summary card for one month, or for a year when isYearly is set, from an IncomeSummary.
 * On each bind it sets the title, icon and background, clears the card's table and then appends
 * coloured rows for unpaid (red), pending (orange) and paid (green). A total row follows only in
 * yearly mode. Any missing summary or missing figure is shown as zero.
 */
package link.admin_side.accounts.monthly_income.models

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.monthly_income.data.IncomeSummary
import link.babysdays.R
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class MonthlyIncomeCardItem(
    id: String?,
    private val monthName: String,
    private val mode: Int,
    private val incomeTotals: IncomeSummary?,
    private val isYearly: Boolean = false,
    private val currency : String
) : BaseLeftAvatarCardListItem(id) {

    override fun getLayoutRes(): Int {
        return R.layout.layout_monthly_income_totals_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<*>?
    ) {
        // Colours and strings are resolved through the row's own view context.
        val context: Context = holder.contentView.context

        // Mode 0 shows invoices, any other mode shows funding
        @StringRes val titleRes = if (mode == 0) R.string.monthlyIncome_overview_item_allInvoices
            else R.string.monthlyIncome_overview_item_allFunding

        @DrawableRes val imageRes = if (mode == 0) R.drawable.ic_invoicing else R.drawable.ic_fund

        // monthName fills the placeholder in the chosen title string.
        holder.card.setTitle(context.getString(titleRes, monthName))
        holder.card.setLeftImageIcon(imageRes)
        holder.card.setCardBackground(link.babysdays.R.drawable.background_card_rounded)
        holder.card.hideCardStatus()
        // Runs before rows are appended because this method runs again each time a reused holder
        // is rebound.
        holder.card.resetTable()
        // Amounts are prefixed with the currency string and given two decimals, so currency "£"
        // and unpaid 12.5 give "£12.50". A null summary or null unpaid gives "£0.00". The decimal
        // separator follows the default locale.
        holder.card.addTitleAndValueSemiboldTextSizeColor(
            title = R.string.monthlyIncome_overview_item_totalUnpaid,
            value = String.format("%s%.2f", currency, incomeTotals?.unpaid ?: 0f),
            isTitleBold = true,
            textSizeDimen = link.babysdays.R.dimen.figma_text_15,
            color = ContextCompat.getColor(context, link.babysdays.R.color.status_red)
        )

        holder.card.addTitleAndValueSemiboldTextSizeColor(
            title = R.string.monthlyIncome_overview_item_totalPending,
            value = String.format("%s%.2f", currency, incomeTotals?.pending ?: 0f),
            isTitleBold = true,
            textSizeDimen = link.babysdays.R.dimen.figma_text_15,
            color = ContextCompat.getColor(context, link.babysdays.R.color.status_orange)
        )


        holder.card.addTitleAndValueSemiboldTextSizeColor(
            title = R.string.monthlyIncome_overview_item_totalPaid,
            value = String.format("%s%.2f", currency, incomeTotals?.paid ?: 0f),
            isTitleBold = true,
            textSizeDimen = link.babysdays.R.dimen.figma_text_15,
            color = ContextCompat.getColor(context, link.babysdays.R.color.status_green)
        )

        // The total row is given no colour argument, so it takes that method's default colour.
        if (isYearly) {
            holder.card.addTitleAndValueSemiboldTextSizeColor(
                title = R.string.monthlyIncome_overview_item_total,
                value = String.format("%s%.2f", currency, incomeTotals?.total ?: 0f),
                isTitleBold = true,
                textSizeDimen = link.babysdays.R.dimen.figma_text_15
            )
        }

        // Both buttons are hidden, so this card only shows figures and offers no actions.
        holder.card.hideButton1()
        holder.card.hideButton2()
    }
}
