/*
 * Renders a month's expense summary row. bindViewHolder reads four category totals from the
 * record, sums them, rounds only that sum to two decimals and writes all five figures into the
 * holder's views. The holder asks the TitleValueCard for four value TextViews once, when it is
 * built, and keeps them, so binding only sets their text. A null record gives 0 for every figure.
 */
package link.admin_side.accounts.expenses.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import java.math.BigDecimal
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.TitleValueCard

class MonthlyTotalItem(id: String, val record: ExpensesRecord?, private val currency: String, private val monthName: String): AbstractItem<MonthlyTotalItem.ExpensesTotalVH>(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ExpensesTotalVH, position: Int, payloads: MutableList<Any?>) {
        val context = holder.contentView.context

        val foodTotalBackend = record?.getMealsTotal() ?: 0f
        val vehicleTotalBackend = record?.getVehicleTotal() ?: 0f
        val householdTotalBackend = record?.getHouseholdTotal() ?: 0f
        val additionalTotalBackend = record?.getAdditionalTotal() ?: 0f
        // This is the sum of the raw category totals. The categories are shown unrounded, and only
        // this sum goes through roundValue.
        val totalBackend = foodTotalBackend + vehicleTotalBackend + householdTotalBackend + additionalTotalBackend

        val total = roundValue(totalBackend)

        holder.foodTv.text = context.getString(R.string.amountFormat_android, currency, foodTotalBackend)
        holder.vehicleTv.text = context.getString(R.string.amountFormat_android, currency, vehicleTotalBackend)
        holder.householdTv.text = context.getString(R.string.amountFormat_android, currency, householdTotalBackend)
        holder.additionalTv.text = context.getString(R.string.amountFormat_android, currency, additionalTotalBackend)
        // The total format takes the month name, the currency and the rounded total, in that
        // order.
        holder.totalTv.text = context.getString(R.string.monthlyExpensesEdit_item_totalExpenses_android, monthName, currency, total)

    }

    /**
     * Builds the BigDecimal from the Float's string form, so it starts from the printed decimal
     * digits and not from the float's binary expansion. It then keeps two decimals with HALF_DOWN,
     * which rounds an exact trailing five down: 12.345 becomes 12.34 and 12.346 becomes 12.35. The
     * result goes back to Float, so it is again a float approximation.
     */
    fun roundValue(value: Float): Float {
        val decimalValue = BigDecimal(value.toString())
        val newValue = decimalValue.setScale(2, BigDecimal.ROUND_HALF_DOWN)
        return newValue.toFloat()
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ExpensesTotalVH {
        return ExpensesTotalVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_total_item
    }

    class ExpensesTotalVH(view: View, adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {
        val totalTv = view.findViewById<TextView>(R.id.item_total_tv)
        val card: TitleValueCard = view.findViewById(R.id.item_total_card)
        /**
         * These four calls run once per holder, at construction. A recycled holder reuses the
         * returned TextViews rather than calling the card again on each bind.
         */
        val foodTv: TextView = card.addTitleAndValueSemiboldAndTextSize(R.string.monthlyExpensesEdit_item_foodExpenses, null, true, R.dimen.figma_text_15)
        val vehicleTv = card.addTitleAndValueSemiboldAndTextSize(R.string.monthlyExpensesEdit_item_vehicleExpenses, null, true, R.dimen.figma_text_15)
        val householdTv = card.addTitleAndValueSemiboldAndTextSize(R.string.monthlyExpensesEdit_item_householdExpenses, null, true, R.dimen.figma_text_15)
        val additionalTv = card.addTitleAndValueSemiboldAndTextSize(R.string.monthlyExpensesEdit_item_additionalExpenses, null, true, R.dimen.figma_text_15)

    }
}
