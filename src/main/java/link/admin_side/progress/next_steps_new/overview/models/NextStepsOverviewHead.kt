/*
 * Configures the header row of the next-steps overview list: it sets the helper text, enables
 * search, binds the header's search field through the base class, and then sets that field's hint
 * and the empty-state message.
 */
package link.admin_side.progress.next_steps_new.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepsOverviewHead(searchBinder: SearchBinder) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.nextsteps_IndH_IndB)
        setSearchEnabled(true)
        bindSearch(holder.editTextSearch)

        holder.editTextSearch.setHint(R.string.application_edittext_searchChild)
        holder.infoCellStateEmpty.setText(R.string.application_messageCell_item)
    }

}
