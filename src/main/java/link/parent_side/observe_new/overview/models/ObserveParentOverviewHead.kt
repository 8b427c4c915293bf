package link.parent_side.observe_new.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/**
 * Header of the parent's observation overview: help text and the empty-list message; nothing to
 * add or search here.
 */
class ObserveParentOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.parent_observe_overview_B)
        setButtonAddVisible(false)
        isSpoilerVisible = false
        isSearchEnabled = false
        holder.infoCellStateEmpty.setText(R.string.progress_overview_no_records)
    }
}
