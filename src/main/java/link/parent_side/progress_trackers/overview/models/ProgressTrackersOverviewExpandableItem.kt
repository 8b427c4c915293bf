/*
 * Expandable section row for the overview list, showing its title in a LeftIconSpoiler. The view
 * holder turns taps into expansion with the parent notified, and long presses into collapse, while
 * bindViewHolder mirrors the item's isExpanded state onto the spoiler. Context and colour are
 * passed in at construction.
 */
package link.parent_side.progress_trackers.overview.models

import android.content.Context
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class ProgressTrackersOverviewExpandableItem(
    internal val context: Context,
    id: String,
    internal var color: Int
) : BaseExpandableItem<ProgressTrackersOverviewExpandableItem.ProgressTrackersOverviewExpandableItemVH>(
    id
) {

    class ProgressTrackersOverviewExpandableItemVH(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseExpandableViewHolder(view, adapter, true) {

        val lis: LeftIconSpoiler = view.findViewById(R.id.progress_trackers_overview_expandable_item_lis)

        init {
            // The expand/collapse button is made non-clickable so it does not consume taps itself.
            lis.addExpandCollapseButton().isClickable = false
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

    }

    /**
     * New items start expanded, so their children are shown on first display; they can be dragged
     * but not selected.
     */
    init {
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_progress_trackers_overview_expandable_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): ProgressTrackersOverviewExpandableItemVH {
        return ProgressTrackersOverviewExpandableItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ProgressTrackersOverviewExpandableItemVH,
        position: Int,
        payloads: List<Any>
    ) {
        // Setting the expanded state on every bind keeps a recycled holder's spoiler in step with
        // this item's isExpanded rather than with the previous item shown in it.
        holder.lis.setText(title).setExpanded(isExpanded)
    }
}
