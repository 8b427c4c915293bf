/*
 * Header that shows one assessment object as a card, with the area name as its title, the action
 * name in a table row and a no-records message for the empty state.
 */
package link.admin_side.daily.dailychecklist.daily.models

import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ViewNotesHeader(searchBinder: SearchBinder,
                      val assesmentObject: DailyDataCheckList.AssesmentObject): BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setCardVisible(true)

        holder.card.setLeftImageIcon(R.drawable.ic_checklist)
        holder.card.setTitle(assesmentObject.area_name)
        holder.card.showTableView()
        holder.card.addTitleForStringValue(R.string.dailyChecklist_thisWeek_overview_item_action).apply {
            text = assesmentObject.action_name
            // Lets long action names wrap instead of being cut to a single line.
            setSingleLine(false)
        }

        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)

    }
}
