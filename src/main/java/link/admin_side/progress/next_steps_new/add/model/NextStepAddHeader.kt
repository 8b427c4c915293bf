/*
 * A list header that shows one child's card above the next-step form. initViewHolder sets the info
 * text, turns off search and shows the card. Each bind then fills the avatar, name, date of birth,
 * age and room from baseChildObject.
 */
package link.admin_side.progress.next_steps_new.add.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepAddHeader(val infocellText: String, val baseChildObject: BaseChild<*>) :
    BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView?.text = infocellText
        searchEnabled = false
        setCardVisible(true)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH,
        position: Int,
        payloads: List<*>?
    ) {
        // The base bind runs first, and the child's details are written onto the card after it.
        super.bindViewHolder(adapter, holder, position, payloads)
        holder.card?.loadAvatar(baseChildObject.image)
        holder.card?.setChildName(baseChildObject.getFullName())
        // Removes any table rows left in a recycled card before the new data is filled in.
        holder.card?.tableView?.removeAllViews()
        holder.card?.setChildDOB(baseChildObject.birthFormatted)
        holder.card?.setChildAge(baseChildObject.ageConvertedFromBirth)
        holder.card?.setChildRoom(baseChildObject.roomTitle)
    }
}
