/*
 * Shows the total of a record's additional expenses in a list row. bindViewHolder sums each
 * expense amount and writes the sum with the currency into the total TextView. The holder hides
 * the TitleValueCard when it is built, so only the total line appears.
 */
package link.admin_side.accounts.expenses.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.accounts.expenses.data.ExpensesRecord
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.TitleValueCard

class RecurringTotalItem(id: String, val record: ExpensesRecord?, val currency: String): AbstractItem<RecurringTotalItem.ExpensesTotalVH>(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ExpensesTotalVH, position: Int, payloads: MutableList<Any?>) {
        val context = holder.contentView.context

        var total = 0f
        // A null record, a null list or a null amount each add nothing, so a record with no
        // expenses shows 0. Example: amounts 10, null and 2.5 total 12.5.
        record?.additionalExpenses?.forEach { total += it.amount ?: 0f }

        holder.totalTv.text = context.getString(R.string.recurringMonthlyExpenses_totalAdditionalExpenses, currency, total)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ExpensesTotalVH {
        return ExpensesTotalVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_recurring_total_item
    }

    class ExpensesTotalVH(view: View, adapter: FlexibleAdapter<*>): FlexibleViewHolder(view, adapter) {
        val totalTv = view.findViewById<TextView>(R.id.item_total_tv)
        /**
         * The card is hidden once, at creation, and nothing in bindViewHolder makes it visible
         * again.
         */
        val card = view.findViewById<TitleValueCard>(R.id.item_total_card).apply { visibility = View.GONE }

    }
}
