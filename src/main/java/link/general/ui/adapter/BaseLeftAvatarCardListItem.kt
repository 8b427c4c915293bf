/*
 * Base for card list rows that share one card layout and holder and can be filtered by their
 * title.
 */
package link.general.ui.adapter

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R

abstract class BaseLeftAvatarCardListItem(id: String? = "") : AbstractItem<BaseCardViewHolder>(id), IFilterable<String> {

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_card_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): BaseCardViewHolder {
        return BaseCardViewHolder(view, adapter)
    }

    /**
     * An empty or null constraint keeps every row, and a null title hides it. Otherwise the title
     * is lowercased and trimmed, so " Room Two " matches "room".
     */
    override fun filter(constraint: String?): Boolean {
        if (constraint.isNullOrEmpty()) return true
        title ?: return false
        return title.toLowerCase().trim().contains(constraint)
    }
}
