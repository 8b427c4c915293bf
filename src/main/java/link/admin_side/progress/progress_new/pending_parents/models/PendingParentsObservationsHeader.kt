/*
 * Shows a child's summary card as a list section header: the base binding runs first, then the
 * card is marked visible and filled from child. The avatar, full name, date of birth, age and room
 * title come from child; when child is null, only the base binding runs. setChild lets callers
 * swap the child before the header is bound again.
 */
package link.admin_side.progress.progress_new.pending_parents.models

import android.content.Context

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PendingParentsObservationsHeader(
    private var child: BaseChild<BaseRoomResponse<BaseRoom>>?
) : BaseFlexibleHeader() {

    fun getChild() = child
    fun setChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?) {
        this.child = child
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        super.bindViewHolder(adapter, holder, position, payloads)
        this.cardVisible = true
        //set data
        child?.apply {
            val context: Context = holder.contentView.context
            //image
            holder.card.loadAvatar(image)
            holder.card.title = fullName

            // The info table is emptied before the date of birth, age and room are set, so a
            // reused holder starts from an empty table.
            holder.card.tableView.removeAllViews()
            //add info to card
            holder.card.setChildDOB(birthFormatted)
            holder.card.setChildAge(getAgeFormatted(context))
            // A child with no room shows an empty room title.
            holder.card.setChildRoom(relationships.room?.title ?: "")
        }
    }
}
