/*
 * Binds one toileting entry as a card row in a FlexibleAdapter list: a title built from the
 * entry's type and time, one note line, and listener hooks for the card, its menu and two swipe
 * buttons. Missing type, time or note are replaced with a shared "not available" string. The same
 * CardInfo and bind position go to every listener call. The delete swipe action is withheld for
 * parents, and the second swipe action is wired only for admins or the entry's own user.
 */
package link.admin_side.daily.nappies.calendar.model

import android.content.Context
import android.text.TextUtils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import org.apache.commons.lang3.StringUtils

class NappyViewListItem(
    private val context: Context,
    private val isParent: Boolean,
    val item: NappyChildrenItems.NappyChildrenItem.ToiletingItem,
    private val listener: SwipeCardButtonsListener<NappyChildrenItems.NappyChildrenItem.ToiletingItem>
) : BaseLeftAvatarCardListItem(item.id) {

    /**
     * Resolved once per item and reused for each missing field.
     */
    private val noInfo: String = context.getString(R.string.n_a)

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any?>?
    ) {

        // TextUtils.isEmpty treats both null and "" as missing, so a whitespace-only time is shown
        // as it is, unlike the note, which uses isNullOrBlank.
        val time = if (!TextUtils.isEmpty(item.time)) {
            item.time
        } else {
            noInfo
        }
        val type = if (!TextUtils.isEmpty(item.type)) {
            // Upper-cases only the first character, so "wet" becomes "Wet".
            StringUtils.capitalize(item.type)
        } else {
            noInfo
        }
        val txt =
            context.getString(R.string.toileting_calendar_list_item_title, type, time)

        // Set the item basic information
        holder.card.setLeftImageIcon(R.drawable.ic_nappy)
        holder.card.setTitle(txt)
        val values = ArrayList<TitleValuePair>(1)
        val note = if (item.note.isNullOrBlank()) noInfo else item.note
        values.add(TitleValuePair(R.string.daily_item_note, note, false))

        // Basic Card Information
        val info = CardInfo(txt).apply {
            avatarIconRes = R.drawable.ic_nappy
            descriptionPairs = values
        }

        // The position captured here is the one from this bind; a later shift in the list is not
        // reflected until the row is bound again.
        holder.card.setCardListener {
            listener.onLACButton1Clicked(item, info, position)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(item, info, position)
        }

        // Set up the listener for the delete button
        if (isParent) {
            // Both branches call setListener, so the delete button is set on every bind whichever
            // branch runs.
            holder.setListener(holder.swipeBtnDel, null)
        } else {
            holder.setListener(holder.swipeBtnDel) {
                listener.onSwipeBtnDelClicked(item, info, position)
            }
        }

        // The second swipe action is only attached for admins or when the entry's userId is the
        // current user's.
        if (TotalApp.isAdmin() || TotalApp.isSameUserId(item.userId)) {
            holder.setListener(holder.swipeBtn2) {
                listener.onSwipeBtn2Clicked(item, info, position)
            }
        } else {
            holder.setListener(holder.swipeBtn2, null)
        }
    }
}
