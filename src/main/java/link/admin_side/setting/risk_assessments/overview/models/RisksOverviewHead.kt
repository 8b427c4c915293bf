/*
 * Sets up the risk-assessments overview header when its view holder binds. The info text and the
 * empty-state message are always filled in. Search is turned off for parents; otherwise it is
 * enabled, bound to the holder's search field and given its hint.
 */
package link.admin_side.setting.risk_assessments.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class RisksOverviewHead(searchBinder: SearchBinder,
                        val infocellText: String,
                        val emptyStateMessage: String,
                        val isParent: Boolean,
                        val onClickListener: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.text = infocellText
        if (isParent) {
            setSearchEnabled(false)
        } else  {
            setSearchEnabled(true)
            // Only this branch binds the search field, so parent headers never attach it.
            bindSearch(holder.editTextSearch)
            holder.editTextSearch.setHint(R.string.riskAssessments_overview_search)
        }
        holder.infoCellStateEmpty.text = emptyStateMessage
    }
}
