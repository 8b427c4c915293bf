/*
 * A list row that is at once a header, a sectionable item with its own header, and an expandable
 * parent of sub-items, showing a spoiler label with an expand/collapse icon. Children are gathered
 * through addSubItem into a list created on first use, and the adapter reads them through
 * getSubItems. The item starts expanded, draggable and not selectable. bindViewHolder copies the
 * expanded flag into a non-clickable check icon, so the icon only mirrors the state held in
 * mExpanded.
 */
package link.admin_side.contracts.manage.models

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import eu.davidea.flexibleadapter.items.ISectionable
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.CheckableImageView
import link.general.ui.view.LeftIconSpoiler

class ExpandableSubItem(id: String, val spoilerText: String) :
        AbstractItem<ExpandableSubItem.ExpandableSubItemHolder>(id),
        IExpandable<ExpandableSubItem.ExpandableSubItemHolder, IFlexible<*>>,
        ISectionable<ExpandableSubItem.ExpandableSubItemHolder, IHeader<*>>,
        IHeader<ExpandableSubItem.ExpandableSubItemHolder> {

    /**
     * Stays null until the first addSubItem, so getSubItems returns null for an item with no
     * children.
     */
    private var mSubItems: MutableList<IFlexible<*>>? = null
    private var _header: IHeader<*>? = null
    private var mExpanded: Boolean = false

    init {
        isDraggable = true
        isHidden = false
        // Property initializers run before this init block in declaration order, so the false at
        // mExpanded's declaration is overwritten and the item starts expanded.
        setExpanded(true)
        isSelectable = false
    }

    override fun getHeader(): IHeader<*>? {
        return _header
    }

    override fun setHeader(header: IHeader<*>?) {
        _header = header
    }

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): MutableList<IFlexible<*>>? {
        return mSubItems
    }

    override fun toString(): String {
        return "ExpandableSubItemHolder[" + super.toString() + mSubItems + "]"
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_base_expandable_sub_item
    }

    fun addSubItem(subItem: IFlexible<*>) {
        // Lazily creates the list, and later calls append to it in call order; the same child
        // added twice appears twice.
        if (mSubItems == null) mSubItems = ArrayList<IFlexible<*>>()
        mSubItems!!.add(subItem)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ExpandableSubItemHolder {
        return ExpandableSubItemHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ExpandableSubItemHolder, position: Int, payloads: List<*>) {
        holder.spoilerView.setText(spoilerText)
        // The icon reflects the state only at bind time, so after setExpanded the row must be
        // bound again to update it.
        holder.expandChk.setChecked(isExpanded())
    }

    override fun getSpanSize(spanCount: Int, position: Int) = spanCount

    /**
     * The same text is returned for every position.
     */
    override fun getBubbleText(position: Int): String {
        return "ItemMainOverview"
    }

    /**
     * Fixed at 1 whatever the item's actual depth in the list.
     */
    override fun getExpansionLevel(): Int {
        return 1
    }

    class ExpandableSubItemHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter, true) {
        val spoilerView: LeftIconSpoiler = view.findViewById(R.id.base_expandable_lis)
        val expandChk: CheckableImageView = spoilerView.addExpandCollapseButton()

        init {
            // The icon only displays the state and does not take clicks itself.
            expandChk.isClickable = false
        }
    }
}
