/*
 * List header that fills its info cell text and its empty-state message from fixed string
 * resources when its view holder is set up.
 */
package link.parent_side.progress_trackers.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ProgressTrackersOverviewItemHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.progress_trackers_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.progress_trackers_overview_no_records)
    }
}
