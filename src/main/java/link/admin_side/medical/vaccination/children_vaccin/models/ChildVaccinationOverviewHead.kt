/*
 * Sets up the header of the children's vaccination overview list: it sets the info text, the
 * search hint and the empty-state text, and turns on search by binding the header's search field
 * through the inherited search binder.
 */
package link.admin_side.medical.vaccination.children_vaccin.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ChildVaccinationOverviewHead(
    searchBinder: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.childrensVaccinations_overview_infocell)

        // Activate Search
        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.vaccinations_overview_edittext)
        holder.infoCellStateEmpty.setText(R.string.childrensVaccinations_overview_no_records)
    }
}
