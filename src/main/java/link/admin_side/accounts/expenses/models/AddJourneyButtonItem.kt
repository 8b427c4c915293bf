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
 * The header and callback are attached to the button on each bind, so a click reports the header
 * of the item currently bound.
 */
class AddJourneyButtonItem(id: String, val header: BaseExpandableSpoilerItem,
                           val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit) :
    AbstractItem<AddJourneyButtonItem.SingleButtonVH>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SingleButtonVH {
        return SingleButtonVH(view,adapter, header, onButtonClicked)
    }

    /**
     * Reattaches the button listener so a reused holder reports this item's header.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: SingleButtonVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.button.setOnClickListener {
            onButtonClicked.invoke(header)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_add_journey_item
    }

    /**
     * The holder keeps the header and callback it was built with. Binding replaces its button
     * listener with one for the bound item.
     */
    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>,
                         val header: BaseExpandableSpoilerItem, val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit) : FlexibleViewHolder(view, adapter){
        val button: Button = view.findViewById(R.id.accounts_button_add)

        init {
            // Initial listener; each bind replaces it, as a button holds only one click listener.
            button.setOnClickListener {
                onButtonClicked.invoke(header)
            }
        }

    }
}
