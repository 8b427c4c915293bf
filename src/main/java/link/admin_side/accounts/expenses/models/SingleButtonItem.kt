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
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SingleButtonVH {
        // Header and callback are given to the view holder at creation, so a recycled holder keeps
        // the ones from the item that created it.
        return SingleButtonVH(view, adapter, header, onButtonClicked)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_button_item
    }

    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>, val header: BaseExpandableSpoilerItem, val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit): FlexibleViewHolder(view, adapter) {
        /**
         * The listener is set once here rather than in bindViewHolder, so rebinding only changes
         * the text.
         */
        val button = view.findViewById<Button>(R.id.accounts_button_add).apply{ setOnClickListener { onButtonClicked.invoke(header) } }


    }
}
