/*
 * Configures the header shown above the bottle-feed overview list. Each time a view holder is set
 * up, it fills in the info cell and the empty-state text, turns search on with a child-search
 * hint, and binds the search field through the inherited search binding.
 */
package link.admin_side.daily.bottles.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class BottleOverviewHeader(
    searchBinder: SearchBinder,
    val onClickListener: FooterButtonActionable
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.bottleFeeds_overview_infocell)
        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        bindSearch(holder.editTextSearch)
        holder.infoCellStateEmpty.setText(R.string.bottleFeeds_overview_no_records)
    }

}
