/*
 * Header for the termly report view that shows the selected child's card. initViewHolder turns off
 * the info cell and makes the card visible. Each bind runs the base header binding first and then
 * fills the card from childModel when it is set. childModel is a mutable property, so it can be
 * replaced before the next bind.
 */
package link.parent_side.termly_reports.view.model

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.general.SearchBinder
import link.general.models.BaseChild
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.parent_side.termly_reports.view.data.ChildRelationships

class TermlyReportViewHead(searchBinder: SearchBinder, internal var childModel: BaseChild<ChildRelationships>?) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(false)
        setCardVisible(true)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // With no child, only the base binding runs. Otherwise the table view is emptied on each
        // bind before the date of birth, age and room are set again.
        childModel?.apply {
            holder.card.apply {
                loadAvatar(image)
                setChildName(fullName)
                tableView.removeAllViews()
                setChildDOB(birthFormatted)
                setChildAge(getAgeFormatted(holder.contentView.context))
                setChildRoom(roomTitle)
            }
        }
    }

}
