/*
 * Binds one sun cream application to a card row in a FlexibleAdapter list. On each bind it builds
 * a title from the time added, one note description and a CardInfo. It then wires the card tap,
 * the menu button and two swipe buttons to the shared SwipeCardButtonsListener, passing the item,
 * that CardInfo and the adapter position.
 */
package link.admin_side.daily.sun_cream.calendar.models

import android.content.Context
import android.text.TextUtils

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.daily.sun_cream.data.SuncreamApplication
import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class SuncreamViewListItem(
    private val context: Context,
    private val isParentMode: Boolean,
    private val timeAdded: String,
    val item: SuncreamApplication,
    private val listener: SwipeCardButtonsListener<SuncreamApplication>
) : BaseLeftAvatarCardListItem() {

    /**
     * Fallback text for an empty time added or a blank note, looked up once when the item is
     * built.
     */
    private val noInfo: String = context.getString(R.string.n_a)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {
        // An empty or null timeAdded is formatted into the title as the n/a text.
        val title = context.getString(
            R.string.suncream_calendar_list_item_title,
            if (TextUtils.isEmpty(timeAdded)) noInfo else timeAdded
        )

        holder.card.setLeftImageIcon(R.drawable.ic_suncream)
        holder.card.setTitle(title)
        val descriptions = ArrayList<TitleValuePair>(1)
        // A null, empty or whitespace-only note shows the fallback; otherwise isNullOrBlank has
        // already ruled out null, so the assertion holds.
        val note = if (item.note.isNullOrBlank()) noInfo else item.note!!
        descriptions.add(TitleValuePair(R.string.daily_item_note, note, false))
        val info = CardInfo(title)
        info.avatarIconRes = R.drawable.ic_suncream
        info.descriptionPairs = descriptions
        // Each callback reuses the same info and position captured in this bind.
        holder.card.setCardListener {
            listener.onLACButton1Clicked(item, info, position)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(item, info, position)
        }

        // Swipe button 2 gets a listener only for applications whose userId matches the current
        // user; any other application gets null.
        if (TotalApp.isSameUserId(item.userId)) {
            holder.setListener(holder.swipeBtn2) {
                listener.onSwipeBtn2Clicked(item, info, position)
            }
        } else holder.setListener(holder.swipeBtn2, null)
        // Delete swipe is active only outside parent mode.
        if (!isParentMode) {
            holder.setListener(holder.swipeBtnDel) {
                listener.onSwipeBtnDelClicked(item, info, position)
            }
        } else holder.setListener(holder.swipeBtnDel, null)
    }
}
