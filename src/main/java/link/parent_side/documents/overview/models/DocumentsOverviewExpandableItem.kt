/*
 * Defines a FlexibleAdapter section row for the documents overview. It is an expandable, draggable
 * item whose view is a LeftIconSpoiler. createViewHolder builds the nested holder, which casts the
 * inflated layout to LeftIconSpoiler. On each bind, bindViewHolder then pushes the item's title
 * and expanded state into that view.
 */
package link.parent_side.documents.overview.models

import android.content.Context
import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler

class DocumentsOverviewExpandableItem : BaseExpandableItem<DocumentsOverviewExpandableItem.DocumentsOverviewExpandableItemStatusVH>{
    internal val context: Context

    /**
     * Starts visible and expanded, so its children show at first. It can be dragged but not
     * selected.
     */
    constructor(context: Context, id: String) : super(id) {
        this.context = context
        isDraggable = true
        setHidden(false)
        setExpanded(true)
        isSelectable = false
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: DocumentsOverviewExpandableItemStatusVH, position: Int, payloads: List<Any?>) {
        // Expanded state is read from the item on every bind, so the spoiler's indicator follows
        // expand and collapse done by the adapter.
        holder.lis.setText(title).setExpanded(isExpanded)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): DocumentsOverviewExpandableItemStatusVH {
        return DocumentsOverviewExpandableItemStatusVH(view, adapter)
    }

    override fun getLayoutRes(): Int {
        return R.layout.layout_documents_overview_expandable_item
    }

    class DocumentsOverviewExpandableItemStatusVH : BaseExpandableViewHolder {
        val lis: LeftIconSpoiler

        constructor(view: View, adapter: FlexibleAdapter<*>): super(view, adapter, true){
            // Throws ClassCastException if the layout's root view is not a LeftIconSpoiler.
            lis = view as LeftIconSpoiler
            // The button is not clickable, so expanding and collapsing go through the row's own
            // click handling set by the overrides below.
            lis.addExpandCollapseButton().isClickable = false
        }

        /**
         * Together these make a click expand, a long click collapse, and clicks get reported to
         * the parent.
         */
        override fun isViewCollapsibleOnLongClick(): Boolean {
            return true;
        }

        override fun isViewExpandableOnClick(): Boolean {
            return true;
        }

        override fun shouldNotifyParentOnClick(): Boolean {
            return true;
        }
    }
}
