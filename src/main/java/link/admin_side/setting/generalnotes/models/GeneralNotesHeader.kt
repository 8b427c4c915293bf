/*
 * Sets up the header above the general notes list. It sets the info text, turns search on with its
 * own hint, binds the search field and sets the text shown when there are no records.
 */
package link.admin_side.setting.generalnotes.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

// Header of general list in Settings -> General notes

class GeneralNotesHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable)
    : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.settings_gnotes_overview_infoсell)
        searchEnabled = true
        holder.editTextSearch.setHint(R.string.settings_gnotes_overview_edittext_search)
        bindSearch (holder.editTextSearch)

        holder.infoCellStateEmpty.setText(R.string.settings_gnotes_overview_no_records)
    }
}
