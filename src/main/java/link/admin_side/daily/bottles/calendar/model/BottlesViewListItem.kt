/*
 * Renders one bottle-feed entry as a swipeable card in a FlexibleAdapter list. On bind it builds a
 * title from the drunk size and time, and packages that title, the bottle icon and a note pair
 * into a CardInfo. Each click and swipe callback passes the entry, that CardInfo and the adapter
 * position to the shared listener.
 */
package link.admin_side.daily.bottles.calendar.model

import android.content.Context
import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class BottlesViewListItem(
        private val context: Context,
        private val isParentMode: Boolean,
        item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue,
        private val listener: SwipeCardButtonsListener<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>
) : BaseLeftAvatarCardListItem(
        item.id) {

    val item: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue
    private val noInfo: String = context.getString(R.string.n_a)
    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?
    ) {
        // A null or empty time shows the n/a text, so an incomplete entry still gets a readable
        // title.
        val timeValue = if (!TextUtils.isEmpty(item.time)) item.time else noInfo
        val drankValue = if (!TextUtils.isEmpty(item.sizes)) item.sizes else noInfo
        val title = context.getString(R.string.bottleFeeds_calendar_list_item_title, drankValue, timeValue)
        holder.card.setLeftImageIcon(R.drawable.ic_bottle)
        holder.card.setTitle(title)
        // A null note becomes an empty string, and a blank one is then shown as n/a in the detail
        // pair.
        val note = if (item.note == null) "" else item.note!!
        val pairs: MutableList<TitleValuePair> = mutableListOf()
        pairs.add(TitleValuePair(R.string.daily_item_note, if (note.isBlank()) noInfo else note, false))
        val infoCard = CardInfo(title)
        infoCard.avatarIconRes = R.drawable.ic_bottle
        infoCard.descriptionPairs = pairs
        holder.card.setCardListener { listener.onLACButton1Clicked(item, infoCard, position) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(item, infoCard, position) }
        // The edit swipe is wired only for admins or the user in added_by; otherwise its listener
        // is cleared, so a recycled holder cannot keep a listener from an earlier binding.
        if (TotalApp.isAdmin() || TotalApp.isSameUserId(item.added_by)) {
            holder.setListener(holder.swipeBtn2) { listener.onSwipeBtn2Clicked(item, infoCard, position) }
        } else {
            holder.setListener(holder.swipeBtn2, null)
        }
        // Delete is available only outside parent mode; in parent mode its listener is cleared for
        // the same reason.
        if (!isParentMode) {
            holder.setListener(holder.swipeBtnDel) { listener.onSwipeBtnDelClicked(item, infoCard, position) }
        } else {
            holder.setListener(holder.swipeBtnDel, null)
        }
    }

    init {
        this.item = item
    }
}
