/*
 * Flexible-adapter card for one child in the parent's observation overview. bindViewHolder fills
 * the card, builds one CardInfo and sends card taps and menu taps to the listener with the child
 * and the bound position.
 */
package link.parent_side.observe_new.overview.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.progress.progress_new.data.ProgressChild
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.CardButtonsListener

/**
 * Card of one child in the parent's observation overview: name, room and how many observations
 * the parents have suggested; the menu offers adding or editing them.
 */
class ObserveParentOverviewItem(
    id: String?,
    val progressChild: ProgressChild,
    private val listener: CardButtonsListener<ProgressChild>
) : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: MutableList<Any?>?) {
        val context = holder.contentView.context
        // If relationships or childProgressMeta is missing, the count falls back to 0, so the card
        // shows "0" and not a blank or a crash.
        val countOfSuggested = progressChild.relationships?.childProgressMeta?.countOfSuggestedByParents ?: 0
        holder.card.loadAvatar(progressChild.image)
        holder.card.title = progressChild.fullName
        // With a missing room title the subtitle is the "room" string followed by a space.
        holder.card.subTitle = context.getString(R.string.room) + " " + (progressChild.roomTitle ?: "")

        val details = ArrayList<TitleValuePair>()
        details.add(TitleValuePair(R.string.room, progressChild.roomTitle ?: ""))
        details.add(TitleValuePair(R.string.progress_observes, countOfSuggested.toString()))
        // The same CardInfo object is shared by both click handlers.
        val info = CardInfo(progressChild.fullName, details, progressChild.image)

        // The position is captured at bind time, so a handler reports the position the card had
        // when it was last bound.
        holder.card.setCardListener {
            listener.onLACButton1Clicked(progressChild, info, position)
        }
        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(progressChild, info, position)
        }
    }

    /**
     * Every card passes any filter text.
     */
    override fun filter(constraint: String?): Boolean = true
}
