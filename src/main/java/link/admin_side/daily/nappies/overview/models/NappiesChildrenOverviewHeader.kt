/*
 * Configures the header shown above the nappies children overview list: help text, a search field
 * with a child-search hint, and the text shown when there are no records.
 */
package link.admin_side.daily.nappies.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NappiesChildrenOverviewHeader(
    searchBinder: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBinder) {

    /**
     * Search is switched on and bound to the holder's edit text each time a holder is set up.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.toileting_overview_infocell_android)
        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.toileting_overview_no_records)
    }

}
