/*
 * Sets the list header's info-cell text and its empty-state message from string resources whenever
 * its view holder is bound.
 */
package link.parent_side.children.auth.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentAuthChildrenOverviewHeader : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.ps_children_authorised_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.authorizedPersons_overview_no_records)
    }
}
