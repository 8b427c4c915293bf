package link.admin_side.staff.administartors.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/**
 * Represents Header Item on FlexibleAdapter displayed in AdminOverview screen
 */
class AdminOverviewHeader(searchBinder: SearchBinder,
                          val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    /**
     * Fills the shared header view holder for this screen; every text is taken from string
     * resources, so the header holds no per-item data.
     */
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // Setting infocell helper view
        holder.infocellHelperView.setText(R.string.administrators_overview_infocell)
        // Initializing Search EditText
        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.administrators_overview_edittext_search)
        // Hint is set before the search binding, so the field already shows its hint when the
        // binder attaches.
        bindSearch(holder.editTextSearch)
        // Setting info cell state empty text
        holder.infoCellStateEmpty.setText(R.string.gallery_empty)
    }
}
