/*
 * Shows one action of a risk area as a swipeable card with a left icon. On bind it builds a
 * display name and a `CardInfo`, writes both to the card, and wires the card tap, menu button and
 * three swipe buttons to the shared `SwipeCardButtonsListener`. Each callback receives the action,
 * that `CardInfo` and 0. The `filter` method decides whether the card stays visible under a search
 * constraint.
 */
package link.admin_side.daily.dailychecklist.risks.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.dailychecklist.action.ActionsList
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class SettingsViewActionsItem(
        id: String?,
        val areaItem: ActionsList.ActionItem,
        private val listener: SwipeCardButtonsListener<ActionsList.ActionItem>)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: BaseCardViewHolder,
            position: Int,
            payloads: List<Any>?
    ) {
        val context = holder.contentView.context
        // A non-empty action name is capitalized, for example "check gates" becomes "Check gates".
        // A null or empty name falls back to the n/a string.
        val name = if(areaItem.actionname?.isNotEmpty() == true)
            areaItem.actionname!!.capitalize()
        else
            context.getString(R.string.n_a)

        val infoPairs = ArrayList<TitleValuePair>()
        infoPairs.add(TitleValuePair(R.string.dailyChecklist_thisWeek_overviewNotes_item_note_android, areaItem.notes ?: ""))

        // Every listener call below receives this same bundle: the name, one note pair (notes, or
        // "" when null) and the actions icon.
        val infoData = CardInfo(name, infoPairs, R.drawable.ic_actions)

        holder.card.setLeftImageIcon(R.drawable.ic_actions)
        holder.card.setTitle(name)
        holder.card.setSubTitle(context.getString(R.string.dailyChecklist_thisWeek_overviewNotes_item_note_android) +" "+ (areaItem.notes ?: ""))
        // The status text shows the raw notes, or "0" when notes are null.
        holder.card.setStatusText(areaItem.notes ?: "0", ImageUtils.getThemeColor(holder.contentView, R.attr._Brand_accent))

        holder.card.setCardListener {
            listener.onLACButton1Clicked(areaItem, infoData, 0)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(areaItem, infoData, 0)
        }

        holder.setListener(holder.swipeBtn1, BottomSheetDialogItem.edit.iconRes) {
            listener.onSwipeBtn1Clicked(areaItem, infoData, 0)
        }

        // The second swipe button only gets the note icon and a click handler when notes are
        // neither empty nor "0". Otherwise it is set with null.
        if(!areaItem.notes.isNullOrEmpty() && areaItem.notes != "0")
            holder.setListener(holder.swipeBtn2, R.drawable.ic_note) { listener.onSwipeBtn2Clicked(areaItem, infoData, 0) }
        else
            holder.setListener(holder.swipeBtn2, null)

        holder.setListener(holder.swipeBtnDel) {
            listener.onSwipeBtnDelClicked(areaItem, infoData, 0)
        }
    }

    /**
     * A null or empty constraint keeps every card. A null title removes the card. Otherwise the
     * title is lowercased and trimmed, then searched for the constraint.
     */
    override fun filter(constraint: String?): Boolean {
        if(constraint.isNullOrEmpty()) return true
        return (this.title?: return false).toLowerCase().trim().contains(constraint)
    }
}
