/*
 * Shows one progress item of a termly report as a full-width expandable FlexibleAdapter row, with
 * a collapsed and an expanded layout inside the same view. The constructor reads display strings
 * from the Activity once. bindViewHolder fills the holder from the item model and the optional
 * manageItem. Which layout shows is stored in isVisible on the item, so it outlives view
 * recycling. A tap on the bottom view flips that flag and asks the adapter to expand or collapse
 * this position, and setExpanded clears it when a row with sub-items is collapsed.
 */
package link.parent_side.termly_reports.view.model

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.utils.ImageUtils
import link.parent_side.termly_reports.DateFormatter
import link.parent_side.termly_reports.view.data.ProgressItem

class TermlyElementItem(context: Activity, id: String, private val itemModel: AOLModel.AOLItemModel, private val aolObject: AOLObject?) : AbstractItem<TermlyElementItem.TermlyElementItemHolder>(id), IExpandable<TermlyElementItem.TermlyElementItemHolder, IFlexible<*>> {

    /**
     * Key of the linked AOLObject, or an empty string when none was passed.
     */
    private val item: String
    private var mExpanded:Boolean = true
    private var mSubItems: MutableList<IFlexible<*>>? = null
    private val noInfo: String
    private val notAchievedString: String
    private val achievedColor: Int
    private val notAchievedColor: Int
    val type: String
    /**
     * Progress record for this item; null, or a blank achievementDate, means not achieved. It is
     * read on every bind, so a new value takes effect at the next rebind.
     */
    var manageItem: ProgressItem? = null
    /**
     * Chooses the layout that bind shows: true shows the expanded layout and false the collapsed
     * one. It lives on the item, so a recycled holder is rebuilt in the same state.
     */
    private var isVisible = true

    fun setVisible(visible: Boolean) {
        isVisible = visible
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    /**
     * Collapsing hides the detail layout only when the row really has sub-items. Expanding leaves
     * isVisible as it is, so the layout shown afterwards is whatever the last bottom-view tap set.
     */
    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
        val subItems = getSubItems()
        if (!mExpanded && subItems != null && subItems.isNotEmpty())
            isVisible = mExpanded
    }

    override fun getExpansionLevel(): Int {
        return 1
    }

    override fun getSubItems(): MutableList<IFlexible<*>>? {
        return mSubItems
    }

    /**
     * Creates the list lazily on the first add, and duplicates are not checked.
     */
    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_report_group_expandable_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TermlyElementItemHolder {
        return TermlyElementItemHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TermlyElementItemHolder, position: Int, payloads: List<*>) {
        // Starts as the not-achieved text and is replaced by the formatted date only when
        // manageItem has a non-empty achievementDate. The same value goes to both layouts.
        var date: String? = notAchievedString
        var manageItem1 = manageItem
        if (manageItem1 == null || TextUtils.isEmpty(manageItem1.achievementDate)) {
            // Checkpoint items show a red icon in both layouts until achieved, and green after.
            // Non-checkpoint items hide both icons explicitly, because the holder may be reused
            // from a checkpoint row.
            if (itemModel.isCheckpoint) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_red)
                holder.ivCheckPointCol.visibility = View.VISIBLE
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_red)
                holder.ivCheckPointExp.visibility = View.VISIBLE
            }
            else {
                holder.ivCheckPointCol.visibility = View.GONE
                holder.ivCheckPointExp.visibility = View.GONE
            }
        } else {
            date = DateFormatter.getDateConverted(manageItem1.achievementDate)
            if (itemModel.isCheckpoint) {
                holder.ivCheckPointCol.setImageResource(R.drawable.ic_checkpoint_green)
                holder.ivCheckPointCol.visibility = View.VISIBLE
                holder.ivCheckPointExp.setImageResource(R.drawable.ic_checkpoint_green)
                holder.ivCheckPointExp.visibility = View.VISIBLE
            } else {
                holder.ivCheckPointCol.visibility = View.GONE
                holder.ivCheckPointExp.visibility = View.GONE
            }
        }
        holder.expandedTitle.text = link.general.utils.TextUtils.fromHtml(itemModel.title)
        // This reset is overridden straight away by manageViewVisibility below, which sets the
        // final layout from isVisible.
        holder.collapsedView.visibility = View.VISIBLE
        holder.expandedView.visibility = View.GONE
        holder.collapsedTitle.text = link.general.utils.TextUtils.fromHtml(itemModel.title)
        holder.collapsedDate.text = date
        holder.expandedDateTxt.text = date
        manageItem1 = manageItem
        // Falls back to the not-available string when there is no record or no admin name.
        val adminName = if (manageItem1 != null && !TextUtils.isEmpty(manageItem1.adminName)) manageItem1.adminName else noInfo
        holder.adminNameTxt.text = adminName
        manageViewVisibility(isVisible, holder)
        // The item flag is flipped first so later rebinds match, then the views change, then the
        // adapter acts on the holder's current position. For example, with isVisible true a tap
        // shows the collapsed layout and calls collapse.
        holder.bottomView.setOnClickListener {
            isVisible = !isVisible
            manageViewVisibility(isVisible, holder)
            if (isVisible) adapter.expand(holder.flexibleAdapterPosition) else adapter.collapse(holder.flexibleAdapterPosition)
        }
    }

    private fun manageViewVisibility(isVisible: Boolean, holder: TermlyElementItemHolder) {
        holder.contentView.context
        if (isVisible) {
            holder.collapsedView.visibility = View.GONE
            holder.expandedView.visibility = View.VISIBLE
        }
        else {
            holder.collapsedView.visibility = View.VISIBLE
            holder.expandedView.visibility = View.GONE
        }
    }

    /**
     * Returning the whole span count makes the row fill the grid width.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun toString(): String {
        return "TermlyElementItem[" + super.toString() + "//SubItems" + mSubItems + "]"
    }

    override fun getBubbleText(position: Int): String {
        return "ItemRecordOverview"
    }

    /**
     * Finds the views of both layouts once per holder, so each bind only sets text, images and
     * visibility.
     */
    class TermlyElementItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {
        val adminNameTxt: TextView
        val bottomView: View
        val collapsedDate: TextView
        val collapsedTitle: TextView
        val collapsedView: View
        val expandedDateTxt: TextView
        val expandedTitle: TextView
        val expandedView: View
        val ivCheckPointCol: ImageView
        val ivCheckPointExp: ImageView

        init {
            bottomView = view.findViewById(R.id.bottom_view)
            collapsedView = view.findViewById(R.id.collapsed_state_layout)
            collapsedTitle = view.findViewById(R.id.tvItem)
            collapsedDate = view.findViewById(R.id.tvDateAchieved)
            expandedView = view.findViewById(R.id.expanded_state_layout)
            expandedDateTxt = view.findViewById(R.id.achived_text)
            adminNameTxt = view.findViewById(R.id.admin_txt)
            expandedTitle = view.findViewById(R.id.termly_report_expanded_title)
            ivCheckPointCol = view.findViewById(R.id.ivCheckPointCollapsed)
            ivCheckPointExp = view.findViewById(R.id.ivCheckPointExpanded)
        }
    }

    /**
     * Runs after the property initializers above, so mSubItems is already null here and
     * setExpanded(true) only sets the flag.
     */
    init {
        item = if (aolObject != null) aolObject.itemKey else ""
        noInfo = context.getString(R.string.application_item_na)
        notAchievedString = context.getString(R.string.termlyReports_view_item_not_achieved)
        achievedColor = ImageUtils.getThemeColor(context, R.attr._Selected_Tab)
        notAchievedColor = ImageUtils.getThemeColor(context, R.attr._Text_pole_text)
        type = itemModel.key
        setExpanded(true) // Expanded by default
        setSelectable(false)
    }
}
