/*
 * An expandable header item that starts expanded and keeps a plain list of child items for the
 * adapter to show under it. The expanded flag is kept here, and each bind copies it onto the
 * spoiler view.
 */
package link.parent_side.starting_points.edit.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IExpandable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class StartingPointsEditCompleteTitle(idSection: String) : AbstractItem<StartingPointsEditCompleteTitle.ContractChildViewHolder>(idSection), IExpandable<StartingPointsEditCompleteTitle.ContractChildViewHolder, IFlexible<*>>, IHeader<StartingPointsEditCompleteTitle.ContractChildViewHolder>{

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_complete_title
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ContractChildViewHolder {
        return ContractChildViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: ContractChildViewHolder, position: Int, payloads: MutableList<Any>?) {
        // The spoiler's expanded look follows this item's flag on every bind.
        holder.lis.setExpanded(isExpanded)
    }

    class ContractChildViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter){

        /**
         * The layout's root view must be a LeftIconSpoiler, or this cast throws.
         */
        val lis : LeftIconSpoiler = view as LeftIconSpoiler

        init {
            // The spoiler's own expand and collapse button is made not clickable.
            lis.getExpandCollapseButton().isClickable = false
        }
    }

    /**
     * Starts true, so the section is shown open before any user action.
     */
    private var mExpanded: Boolean = true
    private val mSubItems: MutableList<IFlexible<*>> = ArrayList()

    override fun isExpanded(): Boolean {
        return mExpanded
    }

    override fun setExpanded(expanded: Boolean) {
        mExpanded = expanded
    }

    override fun getSubItems(): List<IFlexible<*>> {
        return mSubItems
    }

    /**
     * A null child is ignored. Non-null children are appended in call order.
     */
    fun addSubItem(subItem: IFlexible<*>?) {
        subItem?.let {
            mSubItems.add(subItem)
        }
    }

    /**
     * Reports a fixed expansion level of 1.
     */
    override fun getExpansionLevel(): Int {
        return 1
    }

}
