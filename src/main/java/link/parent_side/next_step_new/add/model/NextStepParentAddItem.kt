/*
 * One expandable list row per pending next step. Its view holder heads the row with a spoiler
 * labelled with the ns_step_ns text plus a 1-based counter. When the spoiler's menu button is
 * pressed, the holder passes the row's adapter position and that same label to
 * NextStepParentItemMenuListener. Both values are written into the holder on every bind.
 */
package link.parent_side.next_step_new.add.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.babysdays.R
import link.general.TotalApp
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.parent_side.next_step_new.add.NextStepParentItemMenuListener

class NextStepParentAddItem(
        id: String,
        private val listener: NextStepParentItemMenuListener,
        val nextStep: NextStepPendingModel.NextStepsPending) : BaseExpandableItem<NextStepParentAddItem.NextStepParentAddViewHolder>(id) {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): NextStepParentAddViewHolder =
            NextStepParentAddViewHolder(view, adapter, listener)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: NextStepParentAddViewHolder, position: Int, payloads: MutableList<Any>?) {
        // The counter is this item's index among the adapter's header items plus one; for example,
        // the third header gets 3 and the label title + "3". An item not in headerItems gets -1 +
        // 1 = 0.
        holder.itemCounter = adapter.headerItems.indexOf(this) + 1
        // This is the position from the last bind, which is what the menu click reports.
        holder.itemPosition = position
    }

    /**
     * Equality and hashCode use only the id, so two items for the same step count as the same row
     * in the adapter.
     */
    override fun equals(other: Any?): Boolean =
            (other as? NextStepParentAddItem)?.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun getLayoutRes(): Int =
            R.layout.ns_parent_add_item

    class NextStepParentAddViewHolder(view: View, adapter: FlexibleAdapter<*>, private val listener: NextStepParentItemMenuListener)
        : BaseExpandableViewHolder(view, adapter, true) {

        var itemPosition: Int = 0
        /**
         * Each new counter value rewrites the spoiler text at once, which keeps the label and the
         * reported title in step.
         */
        var itemCounter: Int = 0
            set(value) {
                field = value
                spoiler.text = (title + value)
            }

        /**
         * The label prefix is read once, when the holder is created.
         */
        val title: String = contentView.context.getString(R.string.ns_step_ns)
        val spoiler: LeftIconSpoiler = view.findViewById(R.id.ns_parent_add_item_lis)

        init {
            spoiler.showHideMenuBtn(true)
            // Only Scottish regions swap in the wellbeing icon; others keep the layout's icon.
            if (TotalApp.isRegionScottish())
                spoiler.setIconDrawable(R.drawable.ic_wellbeing)

            spoiler.getMenuBtn().setOnClickListener {
                // The position and counter are read at click time, so they reflect the latest bind
                // rather than the values at creation.
                listener.onMenuClicked(itemPosition, title + itemCounter)
            }
        }

        /**
         * The spoiler's expanded state follows the adapter's expand and collapse calls.
         */
        override fun expandView(position: Int) {
            super.expandView(position)
            spoiler.setExpanded(true)
        }

        override fun collapseView(position: Int) {
            super.collapseView(position)
            spoiler.setExpanded(false)
        }
    }

}
