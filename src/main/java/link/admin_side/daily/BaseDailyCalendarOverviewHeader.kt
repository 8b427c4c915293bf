/*
 * Header for daily calendar overview lists that turns off the info cell and sets its empty text to
 * the no-records string.
 */
package link.admin_side.daily

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class BaseDailyCalendarOverviewHeader : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.daily_no_records)
    }


}
