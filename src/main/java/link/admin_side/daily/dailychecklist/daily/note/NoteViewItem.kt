/*
 * Binds one note as a card with an icon, a title, an added-on subtitle and a status, and filters
 * the list by title. The CardInfo built here is passed to every SwipeCardButtonsListener callback.
 * Its tag says whether notes are hidden. When isNoteHidden is true, the card is read-only and all
 * its handlers are cleared.
 */
package link.admin_side.daily.dailychecklist.daily.note

import android.view.View

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.TextUtils

import org.apache.commons.lang3.StringUtils

class NoteViewItem(id: String?,
                   val noteItem: NotesItemList.NoteItem,
                   val listener: SwipeCardButtonsListener<NotesItemList.NoteItem>,
                   val isNoteHidden: Boolean): BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<Any>?) {
        /** Set Data*/

        val context = holder.contentView.context

        //check if we need to show as 'n/a'
        val title : String = if (!TextUtils.isEmpty(noteItem.note)) {
            StringUtils.capitalize(noteItem.note).trim()
        } else {
            context.getString(R.string.n_a)
        }


        // Keeps the part of date_added before the first space and reformats it with
        // DAILY_FULL_SELECT. date_added must contain a space, because indexOf returns -1 otherwise
        // and substring(0, -1) throws.
        val currentDateFormat = DateFormat(noteItem.date_added.substring(0, noteItem.date_added.indexOf(" ")), DateFormat.DAILY_FULL_SELECT).currentDateFormat


        /** Create Card Data*/


        val value = ArrayList<TitleValuePair>()
        value.add(TitleValuePair(R.string.dailyNotes_view_item_addedOn, currentDateFormat))
        val cardInfo = CardInfo(title, value, R.drawable.ic_checklist).also {
            // The tag carries the hidden flag to whoever receives this CardInfo in a callback.
            it.tag = isNoteHidden
        }

        holder.card.setLeftImageIcon(R.drawable.ic_checklist)
        holder.card.setTitle(title)
        holder.card.setSubTitle(context.getString(R.string.dailyNotes_view_item_addedOn) + " " + currentDateFormat)

        // set card status
        if (noteItem.completed == "1") {
            // Only the exact string "1" counts as completed. Any other value shows the alert
            // status.
            holder.card.setCardStatus(Status.allOk)
        } else {
            holder.card.setCardStatus(Status.alert)
        }


        // Every handler is cleared here because holders are reused and would otherwise still fire
        // an earlier item's callbacks.
        if (isNoteHidden) {
            //notes are hidden
            holder.btnMenu.visibility = View.GONE
            holder.card.setCardListener(null)
            holder.btnMenu.setOnClickListener(null)
            holder.setListener(holder.swipeBtn1, null)
            holder.setListener(holder.swipeBtn2, null)
        } else {
            holder.btnMenu.visibility = View.VISIBLE
            holder.card.setCardListener {
                // position is captured at bind time, so callbacks get the position from the last
                // bind.
                listener.onLACButton1Clicked(noteItem, cardInfo, position)
            }
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(noteItem, cardInfo, position)
            }
            holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.edit.iconRes) {
                listener.onSwipeBtn1Clicked(noteItem, cardInfo, position)
            }
            holder.setListener(holder.swipeBtn2, if (noteItem.completed == "1") R.drawable.ic_eye_open else R.drawable.ic_cross_red) {
                listener.onSwipeBtn2Clicked(noteItem, cardInfo, position)
            }
        }
    }

    override fun toString(): String {
        return "NoteViewItem[${super.toString()}]"
    }

    override fun filter(constraint: String?): Boolean {
        return if (constraint.isNullOrEmpty()) {
            true
        } else {
            // Matches when the lowercased, trimmed title contains the constraint as given. The
            // constraint itself is not lowercased, and a null title never matches.
            title?.toLowerCase()?.trim()?.contains(constraint) ?: false
        }
    }
}
