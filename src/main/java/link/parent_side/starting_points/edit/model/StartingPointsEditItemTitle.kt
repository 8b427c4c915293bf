/*
 * A group title row for an AOL group that can be expanded, filtered by text and placed under a
 * section header. Children are added one at a time into a list created on first use.
 * bindViewHolder draws the spoiler from groupModel and stores the item id in the spoiler's tag.
 * The view holder then sends that tag to the ExpandCollapseListener whenever the row is expanded
 * or collapsed.
 */
package link.parent_side.starting_points.edit.model

import android.text.SpannableString
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.progress.progress_new.manage.ExpandCollapseListener
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.ImageUtils
import org.apache.commons.lang3.text.WordUtils

class StartingPointsEditItemTitle(
    idSection: String,
    private val groupModel: AOLModel.AOLBaseModel?,
    private var expandCollapseListener: ExpandCollapseListener? = null
) : BaseExpandableItem<StartingPointsEditItemTitle.ProgressManageTitleViewHolder>(idSection),
    IExpandable<StartingPointsEditItemTitle.ProgressManageTitleViewHolder, IFlexible<*>>, IFilterable<String>,
    ISectionable<StartingPointsEditItemTitle.ProgressManageTitleViewHolder, IHeader<*>> {

    /**
     * The section header given by the adapter. It is only stored and returned.
     */
    private var mHeader: IHeader<*>? = null
    private var mExpanded: Boolean = false
    /**
     * Stays null until the first addSubItem call. Calling getSubItems before that throws on the !!
     * assertion.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null

    init {
        // Overrides the false default, so groups start expanded. It also marks the row as not
        // selectable.
        isExpanded = true
        setSelectable(false)
    }

    override fun getHeader(): IHeader<*>? = mHeader

    override fun setHeader(header: IHeader<*>?) {
        mHeader = header
    }

    override fun isExpanded(): Boolean = mExpanded

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>> = mSubItems!!

    override fun addSubItem(subItem: IFlexible<*>) {
        if (mSubItems == null) {
            mSubItems = ArrayList()
        }
        // The list exists at this point, because it was created just above when it was null.
        mSubItems!!.add(subItem)
    }

    override fun getLayoutRes(): Int {
        return R.layout.starting_points_edit_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ProgressManageTitleViewHolder {
        return ProgressManageTitleViewHolder(view, adapter, expandCollapseListener)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ProgressManageTitleViewHolder,
        position: Int,
        payloads: MutableList<Any>?
    ) {
        val context = holder.contentView.context
        // groupModel must be non-null here. capitalizeFully lowercases each word and then
        // capitalizes its first letter, so "PERSONAL social" becomes "Personal Social".
        val text = SpannableString(WordUtils.capitalizeFully(groupModel!!.title))
        holder.spoiler.setText(text)
        holder.spoiler.setSpoilerHeight(R.dimen.figma_view_height_44)
        holder.spoiler.setIconDrawableAndSize(ImageUtils.getIcon(context, groupModel.icon, 0), R.dimen.figma_icon_size_24)
        holder.spoiler.setProgressColors(groupModel.color)
        // The tag carries this item's id, so expand and collapse callbacks can say which group
        // changed.
        holder.spoiler.tag = id
        // Expanded state is copied to the spoiler on every bind.
        holder.spoiler.setExpanded(isExpanded)
    }

    /**
     * Taking the whole span count makes the title fill a full grid row.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun getExpansionLevel(): Int {
        return 1
    }

    /**
     * The title is lowercased and trimmed of characters at or below a space at both ends, then
     * tested for containing the constraint as given. A title of " Maths " with "math" gives true,
     * and a null title gives false.
     */
    override fun filter(constraint: String): Boolean {
        title?.let { title ->
            return title.toLowerCase().trim { it <= ' ' }.contains(constraint)
        }
        return false
    }

    class ProgressManageTitleViewHolder(
        view: View,
        adapter: FlexibleAdapter<*>,
        var expandCollapseListener: ExpandCollapseListener?
    ) : BaseExpandableViewHolder(view, adapter, false) {


        /**
         * The layout's root view must be a LeftIconSpoiler, or this cast throws.
         */
        val spoiler: LeftIconSpoiler = view as LeftIconSpoiler

        override fun collapseView(position: Int) {
            super.collapseView(position)
            // Reports false together with the tag set in bindViewHolder. Before any bind the tag
            // is null, and toString() gives "null".
            expandCollapseListener?.interactWith(false, spoiler.tag.toString())
        }

        override fun expandView(position: Int) {
            super.expandView(position)
            // Reports true together with the group id after the base class expands the row.
            expandCollapseListener?.interactWith(true, spoiler.tag.toString())
        }
    }
}
