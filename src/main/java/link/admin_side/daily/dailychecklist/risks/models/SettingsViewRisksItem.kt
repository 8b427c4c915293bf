/*
 * Shows one risk area as a swipeable card with a left avatar loaded from the area's image. On bind
 * it builds a display name and a `CardInfo`, sets the title, subtitle and status from the number
 * of actions, and routes the card tap, menu button and swipe buttons to the shared
 * `SwipeCardButtonsListener`. The item's title, set at construction from the area name, is what
 * `filter` searches.
 */
package link.admin_side.daily.dailychecklist.risks.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.dailychecklist.risks.RiskAreaList
import link.admin_side.daily.dailychecklist.risks.SettingsViewRisksContract
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.ImageUtils

class SettingsViewRisksItem(
        id: String?,
        private val areaItem: RiskAreaList.AreaItem,
        private val iClick: SettingsViewRisksContract,
        private val listener: SwipeCardButtonsListener<RiskAreaList.AreaItem>)
    : BaseLeftAvatarCardListItem(id) {

    /**
     * `filter` reads `title`, so the title must hold the area name before any search runs.
     */
    init {
        title = areaItem.name
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: List<Any>?
    ) {
        val context = holder.contentView.context
        val name = if(areaItem.name?.isNotEmpty() == true)
            areaItem.name!!
        else
            context.getString(R.string.n_a)

        val infoPairs = ArrayList<TitleValuePair>()
        infoPairs.add(TitleValuePair(R.string.dailyChecklist_viewRiskArea_overview_item_actionsAssigned, areaItem.numActions))
        // Spaces in the image path become %20, for example "fire exit.png" becomes
        // "fire%20exit.png". The same encoded path goes to both the `CardInfo` and the avatar
        // loader.
        val infoData = CardInfo(name, infoPairs, areaItem.image.replace(" ", "%20"))

        holder.card.loadAvatarLeft(areaItem.image.replace(" ", "%20"))
        holder.card.setTitle(name)
        holder.card.setSubTitle(context.getString(R.string.dailyChecklist_viewRiskArea_overview_item_actionsAssigned) +" "+ (areaItem.numActions ?: "0"))
        // When `numActions` is null, both the subtitle and the status text show "0".
        holder.card.setStatusText(areaItem.numActions ?: "0", ImageUtils.getThemeColor(holder.contentView, R.attr._LAC_status_text_background))

        holder.card.getCardWrapper().setOnClickListener {
            listener.onLACButton1Clicked(areaItem, infoData, 0)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(areaItem, infoData, 0)
        }

        // The first swipe button is only active when the area has a non-empty action count other
        // than "0". Otherwise its listener is cleared with null.
        if(!areaItem.numActions.isNullOrEmpty() && areaItem.numActions != "0")
            holder.setListener(holder.swipeBtn1) {
                listener.onSwipeBtn1Clicked(areaItem, infoData, 0)
            }
        else
            holder.setListener(holder.swipeBtn1, null)

        holder.setListener(holder.swipeBtn2) {
            listener.onSwipeBtn2Clicked(areaItem, infoData, 0)
        }

        holder.setListener(holder.swipeBtnDel) {
            listener.onSwipeBtnDelClicked(areaItem, infoData, 0)
        }
    }

    /**
     * A null or empty constraint keeps every card, and so does a null or empty title. Otherwise
     * matching ignores case, so "fire" matches "Fire Safety".
     */
    override fun filter(constraint: String?) = if(constraint.isNullOrEmpty())
        true
    else (title.isNullOrEmpty() || title!!.contains(constraint, true))

    /**
     * Wraps the base class string in this class's simple name, for example
     * "SettingsViewRisksItem[...]".
     */
    override fun toString(): String {
        return javaClass.simpleName+ "["+ super.toString() +"]"
    }
}
