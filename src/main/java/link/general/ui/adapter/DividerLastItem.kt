/*
 * Supplies a static divider row for a FlexibleAdapter list, inflated from item_divider_last with
 * nothing bound to it. Filtering ignores the constraint text and returns the filtered flag, so
 * whether the divider survives a filter is decided from outside.
 */
package link.general.ui.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R

class DividerLastItem constructor(id:String = "DividerSmallItem")
    :AbstractItem<DividerLastItem.DividerViewHolder>(id), IFilterable<String> {

    /**
     * Starts false, so by default the divider matches no filter and drops out of the list while
     * one is active.
     */
    var filtered = false

    override fun getBubbleText(position: Int)="no_top_or_bottom_margin_item"
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): DividerViewHolder
            = DividerViewHolder(view, adapter)

    override fun getLayoutRes(): Int =
            R.layout.item_divider_last

    override fun toString(): String = "DividerSmallItem[${super.toString()}]"

    override fun filter(constraint: String): Boolean = filtered

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: DividerViewHolder, position: Int, payloads: MutableList<Any>) {
        // Static divider, nothing to bind
    }


    class DividerViewHolder constructor(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

    }
}
