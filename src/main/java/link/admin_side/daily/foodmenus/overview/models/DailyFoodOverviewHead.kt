/*
 * Sets up the shared flexible-list header for the food overview with its info text, empty-list
 * text and a visible date picker that reports through the date interactor.
 */
package link.admin_side.daily.foodmenus.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class DailyFoodOverviewHead (dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor)
    : BaseFlexibleHeader(dateInteractor) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.run {
            infocellHelperView.setText(R.string.foodMenus_overview_infocell)
            infoCellStateEmpty.setText(R.string.foodMenus_overview_no_records)
            setDatePickerVisible(true)
        }
    }
}
