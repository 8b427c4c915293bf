/*
 * Section header for contract lists: it turns on the info cell with the given text and fills a
 * visible child card with avatar, name, date of birth, age and room. With no child, each value
 * passed to the card is null.
 */
package link.admin_side.contracts.manage.models

import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat

/**
 * This class is created for Contracts, as we have {@link #infocellText}
 */
class ContractViewHead(val infocellText: String, val child: BaseChild<*>?) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.text = infocellText
        setCardVisible(true)
        holder.card.loadAvatar(child?.image)
        holder.card.setChildName(child?.firstName, child?.lastName)
        // Clears the card's table rows before the other fields are filled.
        holder.card.tableView.removeAllViews()
        holder.card.setChildDOB(DateFormat(child?.birth).currentDateFormat)
        holder.card.setChildAge(child?.ageInMonths)
        holder.card.setChildRoom(child?.roomTitle)
    }
}
