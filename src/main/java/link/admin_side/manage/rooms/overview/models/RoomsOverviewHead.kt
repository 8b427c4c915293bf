/*
 * Sets up the rooms overview list header: on binding it fills the info cell, the search hint and
 * the empty-state text from string resources, and switches search on before binding the search
 * field.
 */
package link.admin_side.manage.rooms.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class RoomsOverviewHead(searchBinder: SearchBinder, val onClickListener: FooterButtonActionable): BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder : BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.rooms_overview_infocell)
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.room_overview_edittext)

        holder.infoCellStateEmpty.setText(R.string.room_overview_no_records)
    }
}
