/*
 * Sets up the temperature overview list header: it shows the given info text, turns on child
 * search bound to the header's search field, and sets the search hint and empty-list message.
 */
package link.admin_side.medical.temperature.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class TemperatureOverviewHeader(searchBinder: SearchBinder, val infocellText: String) : BaseFlexibleHeader(searchBinder) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.text = infocellText
        // Search must be enabled before bindSearch hooks the edit text to the search binder.
        isSearchEnabled = true
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.temperature_add_empty_list)
    }
}
