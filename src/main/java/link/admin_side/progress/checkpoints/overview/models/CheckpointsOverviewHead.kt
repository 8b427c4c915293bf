/*
 * Configures the header above the checkpoints overview list: it sets the info cell and empty-state
 * texts, hides the spoiler, and turns on search, wiring the header's search field through the
 * SearchBinder passed to BaseFlexibleHeader.
 */
package link.admin_side.progress.checkpoints.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class CheckpointsOverviewHead(
        searchBinder: SearchBinder
) : BaseFlexibleHeader(searchBinder) {


    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {

        holder.infocellHelperView.setText(R.string.checkpoints_view_infocell)

        spoilerVisible = false
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)

        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.checkpoints_overview_no_records)
    }
}
