/*
 * Binds one expandable room header in a flexible adapter list and filters it by text. Binding sets
 * the expand state, the title with child count, the icon and a sort button that is shown only
 * while a menu listener is set.
 */
package link.admin_side.contracts.overview.model

import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.ui.adapter.ExpandableRoomItem
import link.general.ui.interfaces.ISorted

class ContractsExpandableRoomItem(id: String, val roomTitle: String, image: String?, roomId: Long) :
        ExpandableRoomItem(id, image, roomId), IFilterable<String> {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: RoomExpandableViewHolder, position: Int, payloads: MutableList<Any?>?) {
        holder.spoiler
                .setExpanded(isExpanded)
                .setText(holder.contentView.context.getString(R.string.room_title_android, title, subItemsCount))
                .loadIcon(image)

        // A collapsed header keeps its title to one line; an expanded one allows two.
        holder.titleView
                .setMaxLines(if (!isExpanded) 1 else 2)

        if (menuListener != null) {
            holder.menuBtn.visibility = View.VISIBLE
            holder.menuBtn.setImageResource(BottomSheetDialogItem.sortBy.iconRes)
            // The click hands this item to the listener as ISorted so the listener can show sort
            // options for this room.
            holder.menuBtn.setOnClickListener {
                menuListener!!.onShowSortingOptions(this as ISorted)
            }
        } else {
            // Holders are recycled, so the button is hidden and any listener left from an earlier
            // binding is dropped.
            holder.menuBtn.visibility = View.GONE
            holder.menuBtn.setOnClickListener(null)
        }
    }

    override fun filter(constraint: String): Boolean {
        // Constraints under two characters keep every room; "ro" keeps a title "Room 1" because
        // "room 1" contains "ro".
        if (constraint.length < 2) return true
        return this.title
                .toLowerCase()
                .contains(constraint)
    }

}
