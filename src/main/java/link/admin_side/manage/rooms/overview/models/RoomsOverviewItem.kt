/*
 * Shows one room as a swipeable card in the rooms overview list and lets the list filter rooms by
 * title. On each bind it collects labelled room figures into a CardInfo and fills the card. It
 * then wires the card, the swipe buttons and the menu button to the SwipeCardButtonsListener,
 * passing the room, that CardInfo and the adapter position. currentACL and currentRoom decide
 * whether the card and swipe buttons respond.
 */
package link.admin_side.manage.rooms.overview.models

import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.babysdays.R
import link.general.models.BaseRoom
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import java.util.Locale

/**
 * currentACL and currentRoom are read only in bindViewHolder, so changing them takes effect the
 * next time the item is bound.
 */
class RoomsOverviewItem(id: String?,
                        var roomItem: BaseRoom,
                        var currentACL: Int,
                        var currentRoom: Long,
                        private val listener : SwipeCardButtonsListener<BaseRoom>
)
    : BaseLeftAvatarCardListItem(id)
{

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<Any>?) {

        val context : Context = holder.contentView.context
        val list = ArrayList<TitleValuePair>()

        list.add(TitleValuePair(R.string.rooms_overview_item_children, roomItem.childRoom.toString()))
        // The age range is from-to followed by the months label, e.g. from 12 and to 24 give
        // "12-24 " plus that label.
        list.add(TitleValuePair(R.string.rooms_overview_item_age, roomItem.from.toString() + "-" + roomItem.to + " " + context.getString(R.string.application_item_months)))
        list.add(TitleValuePair(R.string.rooms_overview_item_admins, roomItem.adminRoom.toString()))
        // For example, a ratio of 4 is shown as "1:4".
        list.add(TitleValuePair(R.string.rooms_overview_item_ratio, "1:" + roomItem.ratio))
        list.add(TitleValuePair(R.string.rooms_overview_item_capacity, roomItem.capacity.toString()))
        list.add(TitleValuePair(R.string.rooms_overview_item_sen, roomItem.childSen.toString()))
        list.add(TitleValuePair(R.string.rooms_overview_item_waiting, roomItem.childWaiting.toString()))

        // Every listener below captures this one CardInfo, so the handlers get the figures as they
        // were at bind time.
        val cardInfo = CardInfo(roomItem.title.trim().toString(), list, roomItem.image)


        // Bind data
        holder.card.loadAvatar(roomItem.image)
        holder.card.setTitle(roomItem.title.trim().toString())
        holder.card.setSubTitle(context.resources.getString(R.string.room_children) + " " + roomItem.childRoom)
        // For example, currentACL 3 with currentRoom 7 enables the room with id 7 and disables the
        // room with id 5, while any other ACL value enables both.
        if (currentACL != 3 || roomItem.id == currentRoom) {
            // Access level 3 may only interact with its own room, other levels with any room
            holder.card.showButton2()
            holder.card.setCardListener { v -> listener.onLACButton1Clicked(roomItem, cardInfo, position) }
            holder.setListener(holder.swipeBtn1) { v -> listener.onSwipeBtn1Clicked(roomItem, cardInfo, position) }
            holder.setListener(holder.swipeBtn2) { v -> listener.onSwipeBtn2Clicked(roomItem, cardInfo, position) }
            holder.setListener(holder.swipeBtnDel) { v -> listener.onSwipeBtnDelClicked(roomItem, cardInfo, position) }
        } else {
            // disable all interaction
                holder.card.hideButton2()
                holder.card.setCardListener(null)
                holder.setListener(holder.swipeBtn1, null)
                holder.setListener(holder.swipeBtn2, null)
                holder.setListener(holder.swipeBtnDel, null)
        }

        // The menu button is wired at every access level.
        holder.btnMenu.setOnClickListener { view -> listener.onLACMenuClicked(roomItem, cardInfo, position) }

    }

    override fun filter(constraint: String?): Boolean {
        // The title is lowercased in the default locale, stripped of spaces and control
        // characters, and then searched for the constraint as given, so the constraint must
        // already be lowercase to match. A null title gives false.
        return title?.lowercase(Locale.getDefault())?.trim { it <= ' ' }?.contains(constraint!!) ?: false
    }

    override fun toString(): String {
        return "RoomsOverviewItem[" + super.toString() + "]"
    }

}
