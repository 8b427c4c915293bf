/*
 * Header for the daily notes overview list. It sets the info cell text and the text shown when the
 * list has no records.
 */
package link.parent_side.children.daily.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentDailyOverviewHead() : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.ps_children_dailyNotes_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.ps_children_dailyNotes_overview_no_records)
    }

}
