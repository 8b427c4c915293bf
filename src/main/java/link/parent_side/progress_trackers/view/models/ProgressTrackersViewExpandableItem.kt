/*
 * Builds one expandable, full-width header row for a FlexibleAdapter list that owns a lazily
 * created list of sub-items. The adapter calls createViewHolder to look up the row's child views
 * once, then calls bindViewHolder on each bind to fill them from the constructor values and the
 * current expansion state. The private expansion flag is read and written through the IExpandable
 * accessors, so what the adapter sets there decides the chevron and bottom spacing drawn on the
 * next bind.
 */
package link.parent_side.progress_trackers.view.models

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.viewholders.ExpandableViewHolder

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.utils.ImageUtils

class ProgressTrackersViewExpandableItem(
    internal val context: Context,
    private val onAOLClickListener: OnAOLViewClickListener,
    id: String,
    private val backgroundColor: String,
    private val icon: String,
    private val titleShort: String
) :
    AbstractItem<ProgressTrackersViewExpandableItem.TrackerExpandableViewHolder>(id),
    IExpandable<ProgressTrackersViewExpandableItem.TrackerExpandableViewHolder, IFlexible<*>>,
    IHeader<ProgressTrackersViewExpandableItem.TrackerExpandableViewHolder> {

    /**
     * Declared above the init block so its false initializer runs first; the init block's later
     * isExpanded = true then sticks, and each item starts expanded.
     */
    private var mExpanded: Boolean = false
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null, not an empty list,
     * for an item with no children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null

    init {
        this.isDraggable = true
        this.isHidden = false
        this.isExpanded = true
        isSelectable = false
    }

    override fun getExpansionLevel(): Int = 0

    override fun getLayoutRes(): Int = R.layout.layout_progress_trackers_view_expandable_item

    /**
     * Returning the full span count makes the header fill a whole grid row, e.g. all 3 cells when
     * spanCount is 3.
     */
    override fun getSpanSize(spanCount: Int, position: Int) = spanCount

    override fun isExpanded(): Boolean = mExpanded

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>>? = mSubItems

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        // The null check above guarantees the list exists here, so the non-null assertion cannot
        // fail on this path.
        mSubItems!!.add(subItem)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TrackerExpandableViewHolder = TrackerExpandableViewHolder(view, adapter)

    /**
     * Spacing and chevron follow only the expansion flag: expanded shows the up chevron and a
     * bottom margin of figma_margin_16 pixels, collapsed shows the down chevron and a margin of 0.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TrackerExpandableViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.txtTitle.text = title
        var marginBottom = 0

        if (isExpanded) {
            holder.imgCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_up))
            marginBottom = context.resources.getDimensionPixelSize(R.dimen.figma_margin_16)
        } else {
            holder.imgCheck.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_chevron_down))
        }
        val params = holder.bottomView.layoutParams as LinearLayout.LayoutParams
        params.bottomMargin = marginBottom
        // The layout params are assigned back after bottomMargin changes so the view picks up the
        // new margin.
        holder.bottomView.layoutParams = params
        // Color.parseColor needs a string such as "#FF8800" and throws IllegalArgumentException
        // for text it cannot parse.
        holder.linearLay.setBackgroundColor(Color.parseColor(backgroundColor))

        ImageUtils.setIcon(holder.leftIcon, icon)
    }

    override fun toString(): String = "ProgressTrackersViewExpandableItem[" + super.toString() +
            mSubItems + "]"

    /**
     * Finds each child view once per holder, so bindViewHolder only sets values and never searches
     * the layout.
     */
    class TrackerExpandableViewHolder(view: View, adapter: FlexibleAdapter<*>) :
        ExpandableViewHolder(view, adapter, true) {

        val rootView: LinearLayout = view.findViewById(R.id.expandableRoot)
        val linearLay: RelativeLayout = view.findViewById(R.id.linearLay)
        val leftIcon: ImageView = view.findViewById(R.id.spoilerLeftImage)
        val imgCheck: ImageView = view.findViewById(R.id.check)
        val txtTitle: TextView = view.findViewById(R.id.text)
        val bottomView: View = view.findViewById(R.id.bottomDelimiter)

        /**
         * A tap expands or collapses the row, a long tap collapses it, and the click is also
         * reported to the parent.
         */
        override fun isViewCollapsibleOnLongClick(): Boolean = true

        override fun isViewExpandableOnClick(): Boolean = true

        override fun shouldNotifyParentOnClick(): Boolean = true
    }

    /**
     * Callback that receives a single string argument when invoked.
     */
    interface OnAOLViewClickListener {
        fun onClick(aol: String)
    }
}
