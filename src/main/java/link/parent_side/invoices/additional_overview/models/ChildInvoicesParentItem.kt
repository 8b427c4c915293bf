/*
 * Expandable group header for the invoice overview. After the base binding, it shows its expand
 * button only when it holds sub-items.
 */
package link.parent_side.invoices.additional_overview.models

import android.view.View
import androidx.annotation.DrawableRes
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.general.ui.adapter.BaseExpandableSpoilerItem

class ChildInvoicesParentItem(
    id: String,
    itemTitle: String,
    @DrawableRes iconRes: Int,
    isExpandedOnStart: Boolean
): BaseExpandableSpoilerItem(id, itemTitle, iconRes, isExpandedOnStart) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ItemExpandableHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)

        // Both branches are set because holders are reused; a null sub-item list counts as empty.
        if (subItems.isNullOrEmpty()) holder.expandBtn.visibility = View.GONE
        else holder.expandBtn.visibility = View.VISIBLE
    }
}
