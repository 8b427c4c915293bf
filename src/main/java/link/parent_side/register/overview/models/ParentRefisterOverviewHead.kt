/*
 * Header for the parent-side register overview list; it only sets its info cell helper text and
 * its empty-state message from string resources.
 */
package link.parent_side.register.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentRefisterOverviewHead() : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.ps_attendanceRegister_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.register_overview_no_records)
    }

}
