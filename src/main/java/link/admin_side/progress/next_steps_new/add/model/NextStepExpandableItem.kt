/*
 * Header row for one next step, holding the NextStepEditModel its sub-items edit. Each bind titles
 * the row with a string resource followed by its 1-based position among the adapter's header
 * items. The menu button is tagged with this item so one shared click listener can tell which step
 * was tapped.
 */
package link.admin_side.progress.next_steps_new.add.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.progress.next_steps_new.data.NextStepEditModel
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableSpoilerItem

class NextStepExpandableItem(
    id: String,
    itemTitle: String,
    iconRes: Int,
    isExpandedOnStart: Boolean,
    val model: NextStepEditModel,
    val menuClickListener: View.OnClickListener
) : BaseExpandableSpoilerItem(id, itemTitle, iconRes, isExpandedOnStart) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ItemExpandableHolder,
        position: Int,
        payloads: MutableList<Any?>
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // Numbering is recomputed on each bind; for example, a header at index 2 in headerItems is
        // shown as step 3.
        holder.spoiler.text = holder.contentView.resources.getString(R.string.ns_step_ns) + " " + (adapter.headerItems.indexOf(this) + 1)
        holder.menuBtn.tag = this
        holder.menuBtn.setImageResource(R.drawable.ic_menu)
        holder.menuBtn.setOnClickListener(menuClickListener)
        // The menu is hidden when there is only one header.
        holder.menuBtn.visibility = if (adapter.headerItems.size > 1) View.VISIBLE else View.GONE
    }

}
