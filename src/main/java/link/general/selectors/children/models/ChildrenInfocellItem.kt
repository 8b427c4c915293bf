/*
 * Builds a list row that holds an info text and starts collapsed. Flipping the flag through
 * onToolBarInfoButtonClick only changes state. The row shows or hides on the next bind, when both
 * visibility and height are set from the flag.
 */
package link.general.selectors.children.models

import android.view.View
import android.view.ViewGroup

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder
import link.general.ui.view.InfocellHelperView

class ChildrenInfocellItem(
    id: String,
    val infocellText:String
) : AbstractItem<ChildrenInfocellItem.ChildrenInfocellItemVH>(id) {

    /**
     * Read only in bindViewHolder, so a toggle shows up only after the row is bound again.
     */
    private var isVisible = false


    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ChildrenInfocellItemVH {
        return ChildrenInfocellItemVH(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        itemVH: ChildrenInfocellItemVH,
        position: Int,
        payloads: MutableList<Any>
    ) {

        itemVH.infocellHelperView.setText(infocellText)
        itemVH.contentView.visibility = if (isVisible) View.VISIBLE else View.GONE
        // A height of 0 collapses the row when it is hidden. WRAP_CONTENT lets it size to its text
        // when it is shown.
        itemVH.infocellHelperView.layoutParams.apply {
            height =
                if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        }.also {
            // The params are assigned back so the view requests a new layout; changing the height
            // in place would not trigger one.
            itemVH.infocellHelperView.layoutParams = it
        }

    }

    class ChildrenInfocellItemVH(view: View, adapter: FlexibleAdapter<*>) : BaseFlexibleViewHolder(view, adapter){
        /**
         * The layout root must be an InfocellHelperView, or this cast throws ClassCastException.
         */
        val infocellHelperView: InfocellHelperView = view as InfocellHelperView


    }

    fun onToolBarInfoButtonClick()
    {
        isVisible = !isVisible
    }






    override fun getBubbleText(position: Int): String {
        return "BaseExpandableItem"
    }

    override fun getLayoutRes() = R.layout.layout_children_overview_item_infocell
}
