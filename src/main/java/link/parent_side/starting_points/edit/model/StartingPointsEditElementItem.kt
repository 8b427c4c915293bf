/*
 * Shows one AOL item as a row with a checkbox, a description and an optional checkpoint icon.
 * bindViewHolder works entirely from the item model and the isActive flag. It sets every view
 * state on each bind, because recycled holders may keep the state of another row.
 */
package link.parent_side.starting_points.edit.model

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.progress_aol.models.AOLModel
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.utils.ImageUtils
import link.general.utils.TextUtils

class StartingPointsEditElementItem(idSection: String, val item: AOLModel.AOLItemModel, val isFirst: Boolean, val isLast: Boolean) : AbstractItem<StartingPointsEditElementItem.StartingPointsViewHolder>(idSection) {

    /**
     * Defaults to true. It is read only in bindViewHolder, so a change shows only after the row is
     * bound again.
     */
    var isActive: Boolean = true

    override fun getLayoutRes(): Int {
        return R.layout.layout_starting_points_edit_element_item
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): StartingPointsViewHolder {
        return StartingPointsViewHolder(view, adapter)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: StartingPointsViewHolder, position: Int, payloads: MutableList<Any>?) {

        // A checkpoint row shows a green icon when checked and a red one when not. Other rows hide
        // the icon and clear its drawable, so a recycled holder shows no leftover icon.
        if (item.isCheckpoint) {
            val icon = ImageUtils.getDrawableCompat(holder.contentView.context, if (item.isChecked) R.drawable.ic_checkpoint_green else R.drawable.ic_checkpoint_red)
            holder.ivCheckpoint.visibility = View.VISIBLE
            holder.ivCheckpoint.setImageDrawable(icon)
        } else {
            holder.ivCheckpoint.visibility = View.GONE
            holder.ivCheckpoint.setImageDrawable(null)
        }

        holder.checkBox.isChecked = item.isChecked

        holder.checkBox.isEnabled = isActive
        if (isActive) {
            // A click flips item.isChecked on the shared model directly. The checkpoint icon is
            // only redrawn on the next bind.
            holder.checkBox.setOnClickListener {
                item.isChecked = !item.isChecked
            }
        } else {
            // Clearing the listener stops a holder recycled from an active row from still toggling
            // a model.
            holder.checkBox.setOnClickListener(null)
        }

        // The base item's title is shown with HTML markup parsed.
        holder.tvDescription.text = TextUtils.fromHtml(title)
    }

    class StartingPointsViewHolder(view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter) {
        val ivCheckpoint = view.findViewById<ImageView>(R.id.ivCheckPoint)
        val tvDescription = view.findViewById<TextView>(R.id.tvFieldDesc)
        val checkBox = view.findViewById<CheckBox>(R.id.cbActive)

    }
}
