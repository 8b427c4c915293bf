/*
 * Fills a header card with an avatar, a title and one title/value row for each entry in
 * cardInfo.pairs, and puts infocellText in the info cell. The card and the info cell are switched
 * on before anything is bound.
 */
package link.admin_side.parent.private_msg.models

import link.babysdays.R
import link.general.models.CardInfo
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PrivateMessagesDetailsHeader(val cardInfo: CardInfo, val infocellText: String) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)
        setInfoCellEnabled(true)
        holder.infocellHelperView.text = infocellText
        // Clears rows left by an earlier bind, so a reused holder does not show the same pairs
        // twice.
        holder.card.tableView.removeAllViews()
        holder.card.showTableView()
        if (cardInfo.avatarUrl.isNullOrEmpty()) {
            holder.card.setLeftImageIcon(
                    R.drawable.ic_admin
            )
        } else {
            holder.card.loadAvatar(cardInfo.avatarUrl)
        }
        holder.card.setTitle(
                cardInfo.title
        )
        holder.card.showTableView()
        cardInfo.pairs.forEach {
            holder.card.addTitleAndValue(
                    it.titleRes,
                    it.value
            )
        }
    }

}
