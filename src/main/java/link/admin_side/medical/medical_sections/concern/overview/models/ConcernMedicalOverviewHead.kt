/*
 * Fills the concerns overview list header: it sets the info text, turns on search with a
 * search-child hint, and sets the message shown when the list has no records.
 */
package link.admin_side.medical.medical_sections.concern.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ConcernMedicalOverviewHead(searchBinder: SearchBinder,
                                 private val footerButtonActionable: FooterButtonActionable) :
        BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) = with(holder) {
        infocellHelperView.setText(R.string.children_concerns_overview_infocell)
        // The qualified this is needed because inside with(holder) the plain receiver is the view
        // holder, not the header.
        this@ConcernMedicalOverviewHead.setSearchEnabled(true)
        editTextSearch.setHint(R.string.application_edittext_searchChild)
        infoCellStateEmpty.setText(R.string.children_concerns_overview_no_records)
    }
}
