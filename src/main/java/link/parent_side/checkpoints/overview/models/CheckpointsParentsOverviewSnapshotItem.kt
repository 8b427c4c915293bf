/*
 * Card row for one checkpoint snapshot of a child in the parents' overview. A bind shows the
 * child's avatar and name, with the snapshot title as subtitle, and every tap hands both the child
 * and the snapshot to the callbacks given. Search matches text against the item's title.
 */
package link.parent_side.checkpoints.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import java.util.Locale

import link.admin_side.progress.checkpoints.overview.data.CheckpointSnapshot
import link.babysdays.R
import link.general.models.BaseChild
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem

class CheckpointsParentsOverviewSnapshotItem(id: String?, private val child: BaseChild<*>, private val checkpointSnapshot: CheckpointSnapshot,
                                          private val onMenuClick: (BaseChild<*>, CheckpointSnapshot) -> Unit,
                                          private val onViewClick: (BaseChild<*>, CheckpointSnapshot) -> Unit
) : BaseLeftAvatarCardListItem(id) {

    //-----------------------------------------------------------------------------------------------------------------------------
    // ABSTR
    //-----------------------------------------------------------------------------------------------------------------------------
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        // The context comes from the bound view, so the localized label follows the current
        // configuration on each bind.
        val ctx = holder.contentView.context
        holder.card.loadAvatar(child.image)
        holder.card.setTitle(child.getFullName())
        // The subtitle is the localized label plus the snapshot title with its first letter
        // upper-cased, e.g. "spring review" becomes "<label> Spring review".
        holder.card.setSubTitle(ctx.getString(R.string.checkpoints_snapshot_item_title) + " " + checkpointSnapshot.title.capitalize())

        // Listeners are reassigned on each bind so a recycled holder fires for this row's pair.
        // View, card and swipe taps go to onViewClick; only the menu button goes to onMenuClick.
        holder.card.setCardListener { onViewClick(child, checkpointSnapshot) }
        holder.btnView.setOnClickListener { onViewClick(child, checkpointSnapshot) }
        holder.btnMenu.setOnClickListener { onMenuClick(child, checkpointSnapshot) }
        holder.setListener(holder.swipeBtn1) { onViewClick(child, checkpointSnapshot) }
    }

    //-----------------------------------------------------------------------------------------------------------------------------
    // SEARCHABLE
    //-----------------------------------------------------------------------------------------------------------------------------
    override fun filter(constraint: String?): Boolean {
        // A null or empty constraint never matches. Otherwise the lowercased, trimmed title must
        // contain the constraint as given. A missing title yields false.
        return !constraint.isNullOrEmpty() && title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint!!) ?: false
    }

}
