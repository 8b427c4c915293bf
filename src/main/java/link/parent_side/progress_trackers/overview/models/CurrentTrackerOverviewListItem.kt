/*
 * Shows one child as an avatar card in a FlexibleAdapter list, titled with first and last name,
 * and hands that same child to the supplied callback when tapped.
 */
package link.parent_side.progress_trackers.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.general.models.BaseChild
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.progress_trackers.overview.data.Relationships

class CurrentTrackerOverviewListItem (
    id: String, val onCurrentTrackerClick: (BaseChild<Relationships>) -> Unit, private val child: BaseChild<Relationships>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?
    ) {
        val context = holder.contentView.context
        holder.card.loadAvatar(child.image)
        holder.card.setTitle("${child.firstName} ${child.lastName}")
        // The view button and the whole card both call the same callback with the same child, so
        // either tap target behaves the same.
        holder.btnView.setOnClickListener { onCurrentTrackerClick(child) }
        holder.card.setCardListener { onCurrentTrackerClick(child) }
    }

}
