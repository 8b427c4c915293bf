/*
 * Sets up the shared flexible header for the termly reports overview. It shows a region-specific
 * info text and an overview-specific empty-state message, and hides the add button, the spoiler
 * and search.
 */
package link.parent_side.termly_reports.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.parent_side.termly_reports.RegionUtils

class TermlyReportsOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(RegionUtils.getOverviewInfocellRes())
        // These flags are set again on every view-holder init, so this header never shows them.
        setButtonAddVisible(false)
        spoilerVisible = false
        isSearchEnabled = false
        holder.infoCellStateEmpty.setText(R.string.termlyReports_overview_empty)
    }

}
