/*
 * Section header for the risk assessment view; its only setup puts a fixed info-cell string into
 * the header's helper view.
 */
package link.admin_side.setting.risk_assessments.view.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class RiskViewHead: BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.riskAssessments_view_infocell_android)
    }
}
