/*
 * Footer row for one next step, with a button that deletes that step's header. On each bind it
 * counts the NextStepExpandableItem entries among the adapter's current items and enables the
 * button only when there is more than one, so the last remaining step cannot be deleted. A click
 * collapses the header, removes it, and then lets the activity refresh the remaining headers.
 */
package link.admin_side.progress.next_steps_new.add.model

import android.view.View
import android.widget.Button

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.galleries.models.AbstractItem
import link.admin_side.progress.next_steps_new.add.NextStepAddActivity
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class NextStepDeleteItem(
    id: String?,
    private val activity: NextStepAddActivity,
    private val header: NextStepExpandableItem) :
    AbstractItem<NextStepDeleteItem.FooterViewHolder>(
        id
    ) {
    override fun getLayoutRes(): Int {
        return R.layout.layout_next_step_delete_item
    }

    override fun setTitle(title: String) {
        super.setTitle(title)
    }

    /**
     * Returning the full span count makes the footer fill a whole row in a grid layout.
     */
    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>?
    ): FooterViewHolder {
        return FooterViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: FooterViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        // For example, three headers give count 3 and an enabled button, while a single header
        // gives count 1 and a disabled button.
        var count = 0
        for (item in adapter.currentItems)
            if (item is NextStepExpandableItem)
                ++count
        holder.button.isEnabled = count > 1
        holder.button.setOnClickListener{
            // The header is collapsed before removal so its sub-items leave the list. Its global
            // position is then looked up again rather than reused.
            adapter.collapse(adapter.getGlobalPositionOf(header))
            val pos = adapter.getGlobalPositionOf(header)
            adapter.removeItem(pos)

            activity.updateExpandableItems()
        }

    }

    override fun toString(): String {
        return "BaseOverviewFooter[" + super.toString() + "]"
    }

    class FooterViewHolder(view: View, adapter: FlexibleAdapter<*>?) :
        BaseFlexibleViewHolder(
            view, adapter
        ) {
        var button: Button = view.findViewById(R.id.button)

    }
}
