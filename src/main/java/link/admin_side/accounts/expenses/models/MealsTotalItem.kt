/*
 * Shows one summed cost for all meals of the listed children in a list row. bindViewHolder walks
 * each child's meal details, adds up their totals and writes the sum with the currency into the
 * holder's single TextView.
 */
package link.admin_side.accounts.expenses.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.accounts.expenses.data.ExpensesChildMeals
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R

class MealsTotalItem(id: String,
                     private var meals: List<ExpensesChildMeals>?,
                     private val currency: String): AbstractItem<MealsTotalItem.ExpensesTotalVH>(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ExpensesTotalVH, position: Int, payloads: MutableList<Any?>) {
        val context = holder.contentView.context
        var totalAmount = 0f
        // A null meals list or a null details list adds nothing, and a null meal total counts as
        // 0, so a row with no data shows 0. Example: totals 3.5, 1.5 and null give 5.0.
        meals?.forEach{ expensesMeal ->
            expensesMeal.details?.forEach { meal ->
                totalAmount += (meal.total ?: 0f)
            }
        }
        // The format string takes the currency first and then the summed Float.
        holder.totalTv.text = context.getString(R.string.monthlyExpensesEdit_item_totalMealsExpenses_android, currency, totalAmount)


    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ExpensesTotalVH {
        return ExpensesTotalVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_meals_total_item
    }

    class ExpensesTotalVH(view: View, adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {
        val totalTv = view.findViewById<TextView>(R.id.item_meals_total_tv)
    }
}
