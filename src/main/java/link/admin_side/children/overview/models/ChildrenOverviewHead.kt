/*
 * Sets up the list header for the children overview. Each time a holder is initialised, it fills
 * the info cell, turns search on, binds the search field, and sets that field's hint and the
 * empty-state text.
 */
package link.admin_side.children.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ChildrenOverviewHead(searchBinder: SearchBinder)
    : BaseFlexibleHeader(searchBinder)
{
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.children_allChildren_overview_infocell_android)

        // Search is switched on before bindSearch runs on the edit text.
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.children_allChildren_overview_no_records)
    }
}
