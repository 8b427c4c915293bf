/*
 * Sets up the header above the visitors overview list: when its view holder is initialised, it
 * fills the info-cell hint and the empty-search message and turns the date picker on.
 */
package link.admin_side.setting.visitors.visitor.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class VisitorsOverviewHeader(dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor) : BaseFlexibleHeader(dateInteractor) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.settings_visitors_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.empty_list_search_not_found_common)
        setDatePickerVisible(true)
    }
}
