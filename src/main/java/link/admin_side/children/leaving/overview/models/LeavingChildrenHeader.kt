/*
 * Sets up the header of the departed-children list. When a view holder is bound, it fills the info
 * cell and the empty-state text, turns search on, sets the search hint and connects the search
 * field through the base class's binding.
 */
package link.admin_side.children.leaving.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class LeavingChildrenHeader(
    searchBinder: SearchBinder,
    private val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.children_leaving_overview_infocell)
        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        bindSearch(holder.editTextSearch)
        holder.infoCellStateEmpty.setText(R.string.children_leaving_overview_no_records)
    }
}
