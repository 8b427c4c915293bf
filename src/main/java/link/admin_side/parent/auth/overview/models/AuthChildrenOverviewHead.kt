/*
 * Sets up the list header when its view holder is bound: it turns on the info cell and its text,
 * turns on search bound to the search field with its hint, and sets the no-records message.
 */
package link.admin_side.parent.auth.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class AuthChildrenOverviewHead(searchBinder: SearchBinder?) :
    BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.authorizedPersons_overview_infocell)

        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.authorizedPersons_overview_edittext_searchChild)

        holder.infoCellStateEmpty.setText(R.string.parentalAccess_overview_no_records)
    }

}
