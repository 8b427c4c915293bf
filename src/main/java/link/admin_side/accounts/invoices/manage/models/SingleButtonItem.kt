/*
 * A row with one button that reports which list it belongs to. isCharges picks the charges or
 * credits layout and is passed back through onButtonClicked on a tap. createViewHolder gives the
 * flag and callback to the holder, and bindViewHolder only sets the label.
 */
package link.admin_side.accounts.invoices.manage.models

import android.view.View
import android.widget.Button
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R

class SingleButtonItem(
    id: String,
    val buttonText: String,
    val isCharges: Boolean,
    val onButtonClicked: (Boolean) -> Unit
) : AbstractItem<SingleButtonItem.SingleButtonVH>(id){
    override fun getLayoutRes(): Int {
        return if(isCharges)R.layout.layout_charges_button_item
        else R.layout.layout_credits_button_item
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: SingleButtonVH,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.apply {
            button.setText(buttonText)
        }
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): SingleButtonVH {
        return SingleButtonVH(view, adapter, isCharges, onButtonClicked)
    }


    class SingleButtonVH(view: View, adapter: FlexibleAdapter<*>, isCharges: Boolean, val onButtonClicked: (Boolean) -> Unit)
        : FlexibleViewHolder(view, adapter) {
        val button = view.findViewById<Button>(R.id.accounts_button_add)

        init {
            // The listener is attached once, when the holder is created, not on bind. A reused
            // holder keeps the flag and callback of the item that created it.
            button.setOnClickListener { onButtonClicked(isCharges) }
        }
    }
}
