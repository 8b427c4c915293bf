/*
 * Provides the list header for a short-term view. Its info cell reads either the week plan and
 * room of the current RoomWeeks or an empty-list message.
 */
package link.parent_side.short_term.view.models

import android.content.Context
import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.parent_side.short_term.overview.data.RoomWeeks

class ShortTermViewItemHead(private val context: Context, internal var roomWeeks: RoomWeeks?) : BaseFlexibleHeader() {


    /**
     * The info cell is turned on on every bind, whether or not roomWeeks is set.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)

        // The plan and room strings are formatted separately and joined with a single space.
        // Because roomWeeks is a var, a new value only shows once this method runs again.
        roomWeeks?.let {
            val plan = context.getString(R.string.short_term_view_infocell_plan_title, it.weekTitle)
            val room = context.getString(R.string.short_term_view_infocell_room_name, it.roomTitle)
            holder.infocellHelperView.text = "$plan $room"
        } ?: kotlin.run {
            holder.infocellHelperView.text = context.getString(R.string.short_term_overview_empty_list)
        }
    }
}
