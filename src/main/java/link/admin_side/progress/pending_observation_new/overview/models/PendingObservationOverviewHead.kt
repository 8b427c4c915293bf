/*
 * Sets up the header of the pending-observation overview list. Each time a holder is bound it
 * turns on the info cell and the search box, then fills in the info text, the search hint and the
 * empty-list message.
 */
package link.admin_side.progress.pending_observation_new.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PendingObservationOverviewHead(searchBinder: SearchBinder): BaseFlexibleHeader(searchBinder) {


    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.progress_pending_overview_infocell)

        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.progress_pending_overview_filter_hint)
        holder.infoCellStateEmpty.setText(R.string.progress_pending_overview_empty_list)
    }


}
