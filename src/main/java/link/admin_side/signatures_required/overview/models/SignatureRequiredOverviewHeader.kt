/*
 * Sets up the list header for the signatures-required overview, with its helper text, a search
 * field and the empty-list message.
 */
package link.admin_side.signatures_required.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/**
 * Header for the Signature Required Overview Adapter
 *
 */
class SignatureRequiredOverviewHeader(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    /**
     * Search is enabled before the edit text is bound to the SearchBinder given at construction,
     * and then the field gets its hint.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.signatures_required_overview_infocell)
        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.signatures_required_overview_editText_search)
        holder.infoCellStateEmpty.setText(R.string.signatures_required_overview_emptyList)
    }
}
