/*
 * Expandable group header for the parents' checkpoint overview. Its sub-items sit under it in the
 * FlexibleAdapter list. The item owns the expanded flag; each bind copies its title and that flag
 * into a LeftIconSpoiler view. The view holder decides how clicks and long clicks toggle the
 * group.
 */
package link.parent_side.checkpoints.overview.models

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class CheckpointsParentsOverviewExpandableItem(id: String): BaseExpandableItem<CheckpointsParentsOverviewExpandableItem.CheckpointsParentsOverviewExpandableItemVH>(id) {


    //------------------------------------------------------------------------------------------------------
    // OVERRIDE
    //------------------------------------------------------------------------------------------------------
    init {
        // A new group starts expanded and visible, can be dragged, and can never be selected, so
        // its children show without a tap.
        isDraggable = true
        isHidden = false
        isExpanded = true
        isSelectable = false
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): CheckpointsParentsOverviewExpandableItemVH {
        return CheckpointsParentsOverviewExpandableItemVH(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: CheckpointsParentsOverviewExpandableItemVH, position: Int, payloads: MutableList<*>) {
        // Expanded state is pushed to the view on every bind, so a recycled spoiler never keeps an
        // arrow state left over from another group.
        holder.lis.setText(title).setExpanded(isExpanded)
    }





    //------------------------------------------------------------------------------------------------------
    // VIEW HOLDER
    //------------------------------------------------------------------------------------------------------
    class CheckpointsParentsOverviewExpandableItemVH(view: View, adapter: FlexibleAdapter<*>): BaseExpandableViewHolder(view, adapter, true) {

        /**
         * The cast needs the root of the item's layout to be a LeftIconSpoiler. Any other root
         * view throws ClassCastException when the holder is created.
         */
        val lis = view as LeftIconSpoiler
        init {
            // The expand/collapse button is made non-clickable, so taps reach the holder and
            // expansion is handled by the click rules below.
            lis.addExpandCollapseButton().isClickable = false
        }
        /**
         * A click toggles expansion and also notifies the parent. A long click can collapse the
         * group.
         */
        override fun shouldNotifyParentOnClick() = true
        override fun isViewCollapsibleOnLongClick() = true
        override fun isViewExpandableOnClick() = true
    }





    override fun toString(): String {
        // Includes the sub-items in the text, so a log line shows the whole group.
        return "CheckpointsParentsOverviewExpandableItem:[" + subItems + "]"
    }

    //------------------------------------------------------------------------------------------------------
    // UTIL
    //------------------------------------------------------------------------------------------------------
    override fun getLayoutRes() = R.layout.layout_checkpoints_parents_overview_expandable_item

}
