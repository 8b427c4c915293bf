/*
 * Configures the header of the progress overview list: it shows the info text, turns on child
 * search through the SearchBinder, and sets the search hint and the empty-list message.
 */
package link.admin_side.progress.progress_new.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ProgressOverviewHead(searchBinder: SearchBinder, val infocellText: String) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.text = infocellText
        // The flag is set before bindSearch attaches the search field.
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.progress_overview_no_records)
    }
}
