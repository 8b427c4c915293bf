/*
 * Configures the header of the waiting-children overview list: its info text, a search field for
 * children, and the message shown when the list is empty.
 */
package link.admin_side.children.waiting.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class WaitingChildrenHeader  constructor( searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder)   {


    /**
     * Search is enabled before bindSearch connects the edit text to the SearchBinder given to the
     * base class.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.children_waiting_overview_infocell)
        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        bindSearch(holder.editTextSearch)
        holder.infoCellStateEmpty.setText(R.string.children_waiting_overview_no_records)
    }
}
