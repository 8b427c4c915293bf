/*
 * Sets up the header of the vaccination overview list: its info cell text, its empty-state text
 * and a search field with a hint that search is bound to.
 */
package link.admin_side.medical.vaccination.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class VaccinationOverviewHead(searchBinder: SearchBinder,
                              val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {
    
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.vaccinations_overview_infocell)
        // Functions Search in header
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.vaccinations_overview_edittext)
        // This text is what the info cell shows when the list has no records.
        holder.infoCellStateEmpty.setText(R.string.vaccinations_overview_no_records)
    }

}
