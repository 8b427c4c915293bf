/*
 * Sets up the medical overview header with fixed info-cell and empty-state texts, and turns its
 * search off.
 */
package link.parent_side.medical.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class MedicalParentOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.ps_medical_overview_infocell)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.children_allChildren_overview_no_records)
    }
}
