/*
 * A header for a date-driven overview list. It hands the date interactor to BaseFlexibleHeader.
 * When bound, it sets the info-cell and empty-state texts and shows the date picker.
 */
package link.parent_side.settings.food.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class DailyFoodOverviewParentHead(dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor) : BaseFlexibleHeader(dateInteractor) {


    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.ps_foodMenus_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.ps_foodMenus_overview_no_records)

        setDatePickerVisible(true)
    }
}
