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
 * The header and callback are handed to the view holder when it is created, so a click reports
 * that header.
 */
class AddJourneyButtonItem(id: String, val header: BaseExpandableSpoilerItem,
                           val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit) :
    AbstractItem<AddJourneyButtonItem.SingleButtonVH>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SingleButtonVH {
        return SingleButtonVH(view,adapter, header, onButtonClicked)
    }

    /**
     * Empty because the button carries no per-bind data; its listener is attached once in the
     * holder's init.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: SingleButtonVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_add_journey_item
    }

    /**
     * The holder keeps the header and callback it was built with. A reused holder therefore still
     * invokes them, not those of a later bound item.
     */
    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>,
                         val header: BaseExpandableSpoilerItem, val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit) : FlexibleViewHolder(view, adapter){
        val button: Button = view.findViewById(R.id.accounts_button_add)

        init {
            // The listener is set once per holder rather than on each bind, so rebinding adds no
            // duplicate listeners.
            button.setOnClickListener {
                onButtonClicked.invoke(header)
            }
        }

    }
}
