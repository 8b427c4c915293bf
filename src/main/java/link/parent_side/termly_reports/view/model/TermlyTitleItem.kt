/*
 * Represents a termly-report group heading as a FlexibleAdapter item drawn in a LeftIconSpoiler
 * view, and holds the rows nested under it. The item starts expanded and cannot be selected. Child
 * rows are attached with addSubItem and handed to the adapter through getSubItems. Binding copies
 * the group's icon, capitalized title, progress color and the item's id into the spoiler, and
 * mirrors the expanded flag there.
 */
package link.parent_side.termly_reports.view.model

import android.text.SpannableString
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable

import java.util.Locale

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.ImageUtils

import org.apache.commons.lang3.text.WordUtils

class TermlyTitleItem(id: String, private val groupModel: AOLModel.AOLBaseModel) : AbstractItem<TermlyTitleItem.TermlyTitleViewHolder>(id), IExpandable<TermlyTitleItem.TermlyTitleViewHolder, IFlexible<*>>, IFilterable<String>, ISectionable<TermlyTitleItem.TermlyTitleViewHolder, IHeader<*>> {
    override fun getHeader(): IHeader<*>? {
        return header
    }

    override fun setHeader(header: IHeader<*>?) {
        this.header = header
    }

    private var mExpanded = false
    /**
     * Stays null until the first addSubItem call, so getSubItems returns null, not an empty list,
     * for a heading with no children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null
    private var header: IHeader<*>? = null
    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): List<IFlexible<*>>? {
        return mSubItems
    }

    fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        mSubItems!!.add(subItem)
    }

    public override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TermlyTitleViewHolder {
        return TermlyTitleViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TermlyTitleViewHolder, position: Int, payloads: List<Any>) {
        val context = holder.contentView.context
        // capitalizeFully also lowercases the rest of each word, so "PERSONAL SOCIAL" becomes
        // "Personal Social".
        val title = SpannableString(WordUtils.capitalizeFully(groupModel.title))
        // Draw the main icon
        holder.spoiler.setIconDrawable(ImageUtils.getIcon(context, groupModel.icon, 0))
        // Set the title
        holder.spoiler.text = title
        // Set the progress color
        holder.spoiler.setProgressColors(groupModel.color)
        // Set the tag to the expandable layout
        holder.spoiler.tag = id
        // Expand or collapse it accordingly
        holder.spoiler.setExpanded(isExpanded)
    }

    override fun toString(): String {
        return ("TermlyTitleItem[" + super.toString()
                + "//SubItems" + mSubItems + "]")
    }

    override fun filter(constraint: String): Boolean {
        // This reads the inherited title, not groupModel.title. Only the title is lowercased and
        // trimmed, so a constraint containing capitals never matches.
        return title != null && title.lowercase(Locale.getDefault()).trim { it <= ' ' }.contains(constraint)
    }

    override fun getBubbleText(position: Int): String {
        // The fast-scroll bubble shows this same fixed text at every position.
        return "ItemMainOverview"
    }

    override fun getExpansionLevel(): Int {
        return 1
    }

    class TermlyTitleViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, false) {
        val spoiler: LeftIconSpoiler

        init {
            // The layout from getLayoutRes must have a LeftIconSpoiler as its root, or this cast
            // throws ClassCastException.
            spoiler = view as LeftIconSpoiler
            // ExpandCollapseButton
            spoiler.addExpandCollapseButton().isClickable = false
            // This default icon is shown until bindViewHolder replaces it with the group's own
            // icon.
            spoiler.setIconDrawable(R.drawable.ic_questions)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_termly_title_item
    }

    init {
        //Set the initial expand or collapse state
        mExpanded = true
        isExpanded = true
        // The heading only groups rows, so the adapter's selection mode skips it.
        isSelectable = false
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        // Set the span size to fit the number of column (e.g. GridLayoutManager)
        return spanCount
    }
}
