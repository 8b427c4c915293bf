/*
 * Header for the checkpoint overview that sets its info-cell help text and the message shown when
 * there are no records.
 */
package link.parent_side.checkpoints.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class CheckpointsParentsOverviewHead(searchBinder: SearchBinder): BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.checkpoints_view_infocell)
        holder.infoCellStateEmpty.setText(R.string.checkpoints_overview_no_records)
    }


}
