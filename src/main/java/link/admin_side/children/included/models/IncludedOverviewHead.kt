/*
 * Header for the included-children overview: when the view holder binds, it sets the help and
 * empty-state texts, enables search with a child-search hint, and wires the edit text to the
 * search binder given to the constructor.
 */
package link.admin_side.children.included.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class IncludedOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.children_included_view_infocell)

        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        bindSearch(holder.editTextSearch)

        holder.infoCellStateEmpty.setText(R.string.children_included_view_no_records)
    }

}
