/*
 * Header for the departed children list that shows an info cell.
 */
package link.parent_side.children.departed.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ChildrenParentDepartedOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        // Runs on each holder init and enables the info cell before its text is filled in.
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.ps_children_leaving_overview_infocell)
    }
}
