/*
 * Footer item that summarises one month's expenses. Its view holder adds four category rows (food,
 * vehicle, household, additional) to a `TitleValueCard` once, when the holder is built. Each bind
 * only rewrites the row values and the total line. Every amount gets the currency prefix and two
 * decimals. A null `expenses` shows zero in every row and in the total.
 */
package link.admin_side.accounts.monthly_income.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.accounts.monthly_income.data.IncomeSummary
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.TitleValueCard

class MonthlyIncomeExpensesBreakdown(
    id: String,
    val monthName: String,
    val currency: String,
    private val expenses: IncomeSummary?
) : AbstractItem<MonthlyIncomeExpensesBreakdown.MonthlyIncomeFooterViewHolder>(id) {

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): MonthlyIncomeFooterViewHolder {
        return MonthlyIncomeFooterViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>?,
        holder: MonthlyIncomeFooterViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        // `String.format` with `%.2f` rounds to two places, so currency "£" and meals 12.5 gives
        // "£12.50". The default locale picks the decimal separator.
        holder.textFood.text = String.format("%s%.2f", currency, expenses?.meals ?: 0f)
        holder.textVehicle.text = String.format("%s%.2f", currency, expenses?.vehicle ?: 0f)
        holder.textHousehold.text = String.format("%s%.2f", currency, expenses?.household ?: 0f)
        holder.textAdditional.text = String.format("%s%.2f", currency, expenses?.additional ?: 0f)
        // The string resource receives the month name, currency and total in that order. The
        // fallback total is 0f when there is no summary.
        holder.textTotal.text = holder.contentView.context.getString(
            R.string.monthlyIncome_overview_item_totalExpenses,
            monthName,
            currency,
            expenses?.total ?: 0f
        )
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_monthly_income_footer
    }

    /**
     * Kotlin runs the property initializers in declaration order. `card` must therefore stay above
     * the row fields that call into it, and their order sets the order of the rows on the card.
     */
    class MonthlyIncomeFooterViewHolder(view: View, adapter: FlexibleAdapter<out IFlexible<*>>?) :
        BaseFlexibleViewHolder(view, adapter) {

        val card: TitleValueCard = view.findViewById(R.id.monthly_expenses_card)

        val textFood: TextView = card.addTitleAndValueSemiboldAndTextSize(
            R.string.monthlyIncome_overview_item_foodDrink,
            null,
            true,
            R.dimen.figma_text_15
        )
        val textVehicle: TextView = card.addTitleAndValueSemiboldAndTextSize(
            R.string.monthlyIncome_overview_item_vehicleExpenses,
            null,
            true,
            R.dimen.figma_text_15
        )

        val textHousehold: TextView = card.addTitleAndValueSemiboldAndTextSize(
            R.string.monthlyIncome_overview_item_householdExpenses,
            null,
            true,
            R.dimen.figma_text_15
        )
        val textAdditional: TextView = card.addTitleAndValueSemiboldAndTextSize(
            R.string.monthlyIncome_overview_item_additionalExpenses,
            null,
            true,
            R.dimen.figma_text_15
        )

        /**
         * The total is a separate view in the layout, not one of the card rows.
         */
        val textTotal: TextView = view.findViewById(R.id.monthly_expenses_total_tv)
    }
}
