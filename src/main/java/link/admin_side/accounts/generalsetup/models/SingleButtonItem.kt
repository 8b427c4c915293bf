/*
 * A list item holding one button that passes its header spoiler item to a callback when clicked.
 * The button text comes from the item, and the click handler is set both when the holder is built
 * and on every bind.
 */
package link.admin_side.accounts.generalsetup.models

import android.view.View
import android.widget.Button
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

class SingleButtonItem(
    id: String,
    val buttonText: String,
    val header: BaseExpandableSpoilerItem,
    val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit
) : AbstractItem<SingleButtonItem.SingleButtonVH>(id) {

    /**
     * Setting the listener here makes a reused holder report this item's header rather than the
     * header it was created with.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: SingleButtonVH, position: Int, payloads: MutableList<Any?>) {
        holder.button.text = buttonText
        holder.button.setOnClickListener { onButtonClicked(header) }
    }

    class SingleButtonVH(
        view: View,
        adapter: FlexibleAdapter<*>,
        val header: BaseExpandableSpoilerItem,
        val onButtonClicked: (BaseExpandableSpoilerItem) -> Unit
    ) : FlexibleViewHolder(view, adapter) {

        val button: Button = view.findViewById(R.id.accounts_button_add)

        /**
         * The listener is set when the holder is built, using the header given at creation,
         * and is replaced on each bind with one using the bound item's header.
         */
        init {
            button.apply {
                setOnClickListener { onButtonClicked(header) }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_expenses_button_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SingleButtonVH {
        // The holder keeps this item's header and callback, but they are used only until the first
        // bind replaces the listener.
        return SingleButtonVH(view, adapter, header, onButtonClicked)
    }

}
