/*
 * Sets up the shared flexible list header for the parental access overview: it turns on the info
 * cell and the search field, then fills in the info text, the search hint and the empty-state
 * message.
 */
package link.admin_side.parent.parentalAccess.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentalAccessOverviewHead(searchBinder: SearchBinder?) :
    BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        infoCellEnabled = true
        holder.infocellHelperView.setText(R.string.parentalAccess_overview_infocell)
        searchEnabled = true
        // Connects the search field to the binder passed to the constructor, which may be null.
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.parentalAccess_overview_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.parentalAccess_overview_no_records)
    }
}
