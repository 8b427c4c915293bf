package link.admin_side.accounts.expenses.models

import android.view.View
import android.widget.Button
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

/**
 * Row with one button that passes its header item back to the caller when clicked.
 */
class SingleButtonItem(id: String, val buttonText: String, val header: BaseExpandableSpoilerItem, val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit): AbstractItem<SingleButtonItem.SingleButtonVH>(id) {


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: SingleButtonVH, position: Int, payloads: MutableList<Any?>) {
        holder.button.text = buttonText
        holder.button.setOnClickListener { onButtonClicked.invoke(header) }
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SingleButtonVH {
        // Header and callback are given to the view holder at creation; bindViewHolder replaces the
        // click listener so a recycled holder acts on the item it is bound to.
        return SingleButtonVH(view, adapter, header, onButtonClicked)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_button_item
    }

    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>, val header: BaseExpandableSpoilerItem, val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit): FlexibleViewHolder(view, adapter) {
        /**
         * An initial listener is set here; bindViewHolder replaces it with one for the bound item.
         */
        val button = view.findViewById<Button>(R.id.accounts_button_add).apply{ setOnClickListener { onButtonClicked.invoke(header) } }


    }
}
