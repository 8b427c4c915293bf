/*
 * Expandable spoiler header whose menu button shows the sort icon. The icon is set again after the
 * parent's bind.
 */
package link.general.ui.adapter

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R

open class BaseExpandableSortingSpoilerItem(id: String, itemTitle: String, iconRes: Int, isExpandedOnStart: Boolean = true) : BaseExpandableSpoilerItem(id, itemTitle, iconRes, isExpandedOnStart) {

    /**
     * Passes icon resource 0, so the parent's bind skips the resource branch and loads the icon
     * from the URL instead.
     */
    constructor(id: String, itemTitle: String, url: String): this(id, itemTitle, 0) {
        iconUrl = url
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ItemExpandableHolder, position: Int, payloads: MutableList<Any?>) {
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.menuBtn.setImageResource(R.drawable.ic_sort)
    }
}
