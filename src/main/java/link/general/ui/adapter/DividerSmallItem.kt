/*
 * Supplies a static divider row for a FlexibleAdapter list, inflated from item_divider_small, and
 * is open so subclasses can reuse it. filter ignores the constraint and returns the filtered flag,
 * so callers decide whether the divider survives filtering.
 */
package link.general.ui.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.viewholders.FlexibleViewHolder
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R

open class DividerSmallItem(id:String = "DividerSmallItem")
    :AbstractItem<DividerSmallItem.DividerViewHolder>(id), IFilterable<String> {

    @JvmField
    var filtered = false

    override fun getBubbleText(position: Int)="no_bottom_margin_item"
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): DividerViewHolder
            = DividerViewHolder(view, adapter)

    override fun getLayoutRes(): Int =
            R.layout.item_divider_small

    override fun toString(): String = "DividerSmallItem[${super.toString()}]"

    override fun filter(constraint: String): Boolean = filtered

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: DividerViewHolder, position: Int, payloads: MutableList<Any>) {
        // Static divider, nothing to bind
    }


    class DividerViewHolder constructor(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {

    }
}
