/*
 * Expandable group row for one observation. The row is numbered from its position among the
 * adapter's header items and shows the observation's creation date as a subtitle. The view holder
 * builds its label from the progress_observe string followed by that number. It reports menu
 * clicks to the listener with the last bound position and label. Its expand and collapse overrides
 * keep the spoiler's expanded state in step with the base holder.
 */
package link.parent_side.observe_new.add.model

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.DateTimeFormatter
import link.parent_side.observe_new.add.ObserveParentAddItemListener
import link.parent_side.observe_new.add.ParentObservationModel

class ObserveParentAddItem(
    id: String,
    val observation: ParentObservationModel.ProgressModelItem?,
    val listener: ObserveParentAddItemListener) :
    BaseExpandableItem<ObserveParentAddItem.ObserveParentAddItemViewHolder>(id) {

    override fun createViewHolder(
        view: View, adapter: FlexibleAdapter<IFlexible<*>>): ObserveParentAddItemViewHolder {
        return ObserveParentAddItemViewHolder(view, adapter, listener)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: ObserveParentAddItemViewHolder, position: Int, payloads: List<Any>?) {

        // indexOf gives -1 when this item is not among the header items, which yields 0; the third
        // header item yields 3.
        val itemCounter: Int = adapter.headerItems.indexOf(this) + 1
        holder.itemCounter = itemCounter
        holder.itemPosition = position
        holder.spoiler.setIconDrawable(R.drawable.ic_observation)
        // Holders are recycled, so the subtitle is cleared first; otherwise a missing createdAt
        // would leave the previous row's date showing.
        holder.spoiler.setSubTitle("")
        observation?.let { model ->
            model.createdAt?.let { holder.spoiler.setSubTitle(DateTimeFormatter.getDateConverted(it)) }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.observe_parent_add_item
    }

    class ObserveParentAddItemViewHolder(
        view: View, adapter: FlexibleAdapter<out IFlexible<*>>, listener: ObserveParentAddItemListener) :
        BaseExpandableViewHolder(view, adapter, true) {

        /**
         * Set on every bind and read only when the menu is clicked, so the click reports the
         * latest position.
         */
        var itemPosition: Int = 0
        var itemCounter: Int = 0
            set(value) {
                field = value
                // With a counter of 2, the label is the progress_observe string immediately
                // followed by "2", with no space added.
                spoiler.setText("$title$value")
            }

        /**
         * Each spoiler starts expanded with its menu button shown, before any bind.
         */
        val spoiler = view.findViewById<LeftIconSpoiler>(R.id.observe_parent_spoiler).apply {
            showHideMenuBtn(true)
            setExpanded(true)
        }
        val title: String = contentView.context.getString(R.string.progress_observe)

        init {
            // The label is rebuilt at click time from the current itemCounter, so it matches what
            // the spoiler shows.
            spoiler.menuBtn.setOnClickListener { listener.onMenuClicked(itemPosition, "$title$itemCounter") }
        }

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
