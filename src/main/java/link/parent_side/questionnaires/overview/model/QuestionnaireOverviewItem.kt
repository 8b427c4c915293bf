/*
 * Binds one child into a left-avatar list card with avatar, full name, a questionnaire-count
 * subtitle and a CardInfo summary of count and room. The two constructor callbacks get the child
 * plus that CardInfo. They are wired to the card, the view button and the menu button only when
 * the child has at least one questionnaire; otherwise both buttons are hidden.
 */
package link.parent_side.questionnaires.overview.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.parent_side.questionnaires.data.Child

/**
 * Both callbacks receive the bound child and the CardInfo built during the most recent bind.
 */
class QuestionnaireOverviewItem(
        id: String?, private val childItem: Child, private val onViewClicked: (Child, CardInfo) -> Unit,
        private val onMenuClicked: (Child, CardInfo) -> Unit)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>,
                                holder: BaseCardViewHolder,
                                position: Int,
                                payloads: List<Any>?) {
        val context = holder.contentView.context
        val fullName = "${childItem.firstName} ${childItem.lastName}"
        holder.card.loadAvatar(childItem.image)
        holder.card.setTitle(fullName)
        holder.card.setSubTitle("${context.getString(
                R.string.questionnaires_overview_item_questionnaries)} ${childItem.questionnairesNumber}")
        val items = ArrayList<TitleValuePair>()
        items.add(TitleValuePair(R.string.questionnaires_overview_item_questionnaries,
                "${childItem.questionnairesNumber}"))
        // A null room title is shown as an empty value.
        items.add(TitleValuePair(R.string.child_manage_room, childItem.roomTitle ?: ""))

        val info = CardInfo(fullName, items, childItem.image)

        // Null and empty lists are handled the same way: with zero questionnaires both buttons are
        // hidden and the card tap listener is removed.
        if (childItem.questionnaires == null || childItem.questionnaires!!.isEmpty()) {
            holder.card.hideButton1()
            holder.card.hideButton2()
            holder.card.setCardListener(null)
        } else {
            holder.card.showButton1()
            holder.card.showButton2()

            holder.btnView.setOnClickListener { onViewClicked(childItem, info) }
            holder.card.setCardListener { onViewClicked(childItem, info) }
            holder.btnMenu.setOnClickListener { onMenuClicked(childItem, info) }
        }
    }

    override fun toString(): String {
        return "QuestionnaireOverviewExpandableItem"
    }
}
