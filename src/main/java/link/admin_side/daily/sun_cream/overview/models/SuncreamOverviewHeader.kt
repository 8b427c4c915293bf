/*
 * Sets up the overview's list header with helper text, a search field with a child-search hint,
 * and the empty-state message.
 */
package link.admin_side.daily.sun_cream.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SuncreamOverviewHeader(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderVH) {

        with(holder) {

            //infocellHelperView
            infocellHelperView.setText(R.string.suncream_overview_infocell)

            //search
            setSearchEnabled(true)
            // Search is switched on, then the field is bound through the base header, which
            // received the SearchBinder in the constructor.
            bindSearch(editTextSearch)
            editTextSearch.setHint(R.string.application_edittext_searchChild)

            infoCellStateEmpty.setText(R.string.suncream_overview_no_records)

        }
    }
}
