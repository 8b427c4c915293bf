/*
 * A section header for the risk manage list that shows only its helper text. The add button,
 * search and spoiler are switched off each time its view holder is set up.
 */
package link.admin_side.setting.risk_assessments.manage.models

import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class RisksManageHead(val infocellText: String) : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(infocellText)
        setButtonAddVisible(false)
        setSearchEnabled(false)
        setSpoilerVisible(false)
    }
}
