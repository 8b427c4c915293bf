/*
 * Sets up the overview list header: it shows explanatory body text and empty-state text, and turns
 * off the add button, the spoiler and search.
 */
package link.parent_side.starting_points.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class StartingPointsOverviewHead(): BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.starting_points_overview_body)
        setButtonAddVisible(false)
        setSpoilerVisible(false)
        setSearchEnabled(false)

        holder.infoCellStateEmpty.setText(R.string.starting_points_overview_empty)
    }
}
