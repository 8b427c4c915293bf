/*
 * Builds one card per child in the overview list, with the full name as title, an avatar loaded
 * from the child's image, and the child's total as the signatures-required subtitle and only
 * detail row. The card tap, the menu button and the first swipe button all pass the same CardInfo
 * and position to the listener.
 */
package link.parent_side.signatures_required.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.signatures_required.overview.data.Child
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener

class SignaturesRequiredOverviewListItem(
        id: String,
        val childItem: Child,
        val listener: SwipeCardButtonsListener<Child>)
    : BaseLeftAvatarCardListItem(id) {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any?>?) {
        val resources = holder.contentView.resources
        val na = resources.getString(R.string.n_a)

        val cardTitle = childItem.firstName + " " + childItem.lastName
        val avatarUrl = childItem.image

        val signatureRequired = childItem.total
        var cardSubTitle = resources.getString(R.string.ps_signatures_required_overview_item_sigRequired) +
                " " + signatureRequired

        val cardInfoList = arrayListOf<TitleValuePair>()
        // The total becomes the row text through toString, e.g. 3 gives "3", matching the number
        // in the subtitle.
        cardInfoList.add(TitleValuePair(R.string.ps_signatures_required_overview_item_sigRequired, signatureRequired.toString()))

        holder.card.loadAvatar(avatarUrl)
        holder.card.setTitle(cardTitle)
        holder.card.setSubTitle(cardSubTitle)
        holder.card.setCardStatus(Status.alert)

        // Unlike the details item, CardInfo here carries the avatar URL instead of a drawable
        // icon.
        val cardInfo = CardInfo(cardTitle, cardInfoList, avatarUrl)

        holder.card.setCardListener {
            listener.onLACButton1Clicked(childItem, cardInfo, position)
        }

        holder.btnMenu.setOnClickListener {
            listener.onLACMenuClicked(childItem, cardInfo, position)
        }

        holder.setListener(holder.swipeBtn1) {
            listener.onSwipeBtn1Clicked(childItem, cardInfo, position)
        }

    }

}
