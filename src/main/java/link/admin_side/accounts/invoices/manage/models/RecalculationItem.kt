/*
 * A list row with two buttons, recalculate and update, whose taps go to the lambdas given at
 * construction. The adapter calls createViewHolder to inflate layout_recalculation_item and find
 * both buttons. bindViewHolder then attaches the click listeners.
 */
package link.admin_side.accounts.invoices.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.BaseButton

class RecalculationItem(
    id: String,
    val onRecalculateClick: () -> Unit,
    val onUpdateClick: () -> Unit
) : AbstractItem<RecalculationItem.RecalculationVH>(id) {
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: RecalculationVH, position: Int, payloads: MutableList<Any?>) {
        holder.apply {
            // Listeners are set again on every bind, and setOnClickListener replaces the previous
            // listener. A reused holder therefore always calls the lambdas of the item it is
            // currently bound to.
            recalculateBtn.setOnClickListener {
                onRecalculateClick()
            }

            updateBtn.setOnClickListener {
                onUpdateClick()
            }
        }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): RecalculationVH {
        return RecalculationVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_recalculation_item
    }

    class RecalculationVH(view: View, adapter: FlexibleAdapter<*>):FlexibleViewHolder(view, adapter){
        val recalculateBtn = view.findViewById<BaseButton>(R.id.item_recalculation_btn)
        val updateBtn = view.findViewById<BaseButton>(R.id.item_update_btn)
    }
}
