/*
 * Sets up the shared flexible header for the medical overview list: it turns on the info cell and
 * the search field, then fills in the info text, the search hint and the empty-state message.
 */
package link.admin_side.medical.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class MedicalOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isInfoCellEnabled = true
        // All texts come from string resources, so they follow the device's language settings.
        holder.infocellHelperView.setText(R.string.medicalOverview_overview_infocell)
        isSearchEnabled = true
        holder.editTextSearch.setHint(R.string.medicalOverview_overview_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.medicalOverview_overviewView_no_records)
    }
}
