/*
 * Shows an info text in a FlexibleAdapter list row that can be collapsed. isVisible holds the
 * state and bindViewHolder applies it to the row. onToolBarInfoButtonClick only flips the flag, so
 * the row changes only when it is bound again.
 */
package link.general.ui.adapter

import android.view.View
import android.view.ViewGroup
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.view.InfocellHelperView

open class InfocellItem constructor(id: String, val infocellText: String)
    : AbstractItem<InfocellItem.ChildrenInfocellItemVH>(id) {


    constructor(id: String, infocellText: String, isVisible: Boolean) : this(id, infocellText) {
        this.isVisible = isVisible
    }


    /**
     * This initializer runs as part of the primary constructor, before the secondary constructor
     * body, so the value passed there is not overwritten.
     */
    var isVisible: Boolean = false


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ChildrenInfocellItemVH =
            ChildrenInfocellItemVH(view, adapter)


    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, itemVH: ChildrenInfocellItemVH, position: Int, payloads: MutableList<Any>) {

        // Injects UI params to the view
        itemVH.infocellHelperView.setText(infocellText)
        // Hidden means GONE plus a zero height, so the collapsed row takes no space.
        itemVH.contentView.visibility = if (isVisible) View.VISIBLE else View.GONE
        itemVH.infocellHelperView.layoutParams = itemVH.infocellHelperView.layoutParams.apply {
            height = if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        }
    }

    fun onToolBarInfoButtonClick() {
        isVisible = !isVisible
    }

    override fun getLayoutRes(): Int = R.layout.layout_children_overview_item_infocell

    class ChildrenInfocellItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter) {

        /**
         * The cast fails if the layout root is not an InfocellHelperView.
         */
        val infocellHelperView = view as InfocellHelperView
    }
}
