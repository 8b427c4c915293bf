/*
 * A group row in the short-term overview that can be expanded. It shows an icon loaded from
 * imageURL next to the item title, and the holder turns taps into expand or collapse actions. The
 * init block sets it to start expanded, draggable and visible, and not selectable. Each bind
 * copies the item's current expanded state into the LeftIconSpoiler.
 */
package link.parent_side.short_term.overview.models

import android.content.Context
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class ShortTermOverviewExpandableItem(internal val context: Context, id: String, internal var color: Int, internal val imageURL: String?) : BaseExpandableItem<ShortTermOverviewExpandableItem.StatusViewHolder>(id) {

    private var mExpanded = false
    private var mSubItems: List<IFlexible<*>>? = null

    /* Constructor (s) */

    init {
        setDraggable(true)
        setHidden(false)
        setExpanded(true)
        setSelectable(false)
    }

    /* FlexibleItem */

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): StatusViewHolder {
        return StatusViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: StatusViewHolder, position: Int, payloads: List<*>) {
        // Copying isExpanded on every bind keeps a recycled spoiler from showing the state of the
        // row it last displayed.
        holder.lis.loadIcon(imageURL).setText(getTitle()).setExpanded(isExpanded)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_short_term_overview_expandable_item
    }

    override fun toString(): String {
        // The debug text adds the sub-item list after the base description, and it prints null if
        // no sub-items were ever set.
        return "ShortTermOverviewExpandableItem[" + super.toString() + mSubItems + "]"
    }

    class StatusViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {

        val lis: LeftIconSpoiler

        init {
            // Each holder looks this view up once, so binds only update its content.
            lis = view.findViewById(R.id.short_term_overview_expandable_item_lis)
            // The expand/collapse button is not clickable, so taps on it reach the row, and the
            // holder's click rules below decide what happens.
            lis.addExpandCollapseButton().setClickable(false)
        }

        /**
         * With these three overrides, a tap expands or collapses the group, a long press collapses
         * it, and the parent is told about the click.
         */
        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true
        }
    }

}
