/*
 * Sets up the sleeping overview header each time its view holder is bound. It shows the info text
 * given by the caller, turns search on and attaches it to the header's search field, then sets the
 * search hint and the empty-state text.
 */
package link.admin_side.daily.sleeping.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SleepingOverviewHeader(searchBinder: SearchBinder,
                             val onClickListener: FooterButtonActionable,
                                val infocellText : String) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(infocellText)
        searchEnabled = true
        super.bindSearch(holder.editTextSearch)
        // The hint and empty-state texts are fixed resources, unlike the caller-supplied info
        // text.
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.sleeping_overview_no_records)
    }

}
