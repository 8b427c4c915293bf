/*
 * Supplies the header for the locations list, filling its helper info cell and its empty-state
 * cell with fixed location text each time a view holder is initialised.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class LocationFlexibleHeader: BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.locations_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.locations_overview_no_records)
    }

}
