/*
 * Sets up the this-week checklist header: fixed info text, search enabled and bound to the
 * header's text field with a child-search hint, and a blank empty-state label.
 */
package link.admin_side.daily.dailychecklist.daily.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ThisWeekHead(searchBinder: SearchBinder): BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.dailyChecklist_thisWeek_overview_infocell_android)
        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.text = ""
    }
}
