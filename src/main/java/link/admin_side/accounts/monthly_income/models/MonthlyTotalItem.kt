/*
 * Shows one prebuilt total string in a list row. The item keeps the text, and each bind writes it
 * into the holder's total text view.
 */
package link.admin_side.accounts.monthly_income.models

import android.view.View
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.TitleValueCard

class MonthlyTotalItem(id: String, private val text: String) :
    AbstractItem<MonthlyTotalItem.ExpensesTotalVH>(id) {


    override fun getLayoutRes() = R.layout.layout_expenses_recurring_total_item

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ) = ExpensesTotalVH(view, adapter)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ExpensesTotalVH,
        position: Int,
        payloads: MutableList<*>
    ) {
        // The text is fixed at construction, so showing a changed total needs a new item.
        holder.totalTv.text = text
    }

    class ExpensesTotalVH(view: View, adapter: FlexibleAdapter<*>) :
        FlexibleViewHolder(view, adapter) {
        val totalTv: TextView = view.findViewById(R.id.item_total_tv)

        /**
         * The card view in the layout is hidden as soon as the holder is created, leaving only the
         * total text visible.
         */
        val card: TitleValueCard =
            view.findViewById<TitleValueCard>(R.id.item_total_card).apply {
                visibility = View.GONE
            }

    }

}
