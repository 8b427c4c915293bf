/*
 * Sets up the calendar overview header's view holder so its info cell is disabled and its empty
 * state shows the no-records text.
 */
package link.parent_side.calendar.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class CalendarOverviewHeader : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.daily_no_records)
    }
}
