/*
 * Sets up the list header for a risk area's actions. Each time a view holder is initialised, it
 * turns the info cell on and fills in the helper and empty-state texts from string resources.
 */
package link.admin_side.daily.dailychecklist.risks.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SettingsViewActionsHeader(
        private val isAddEditMode: Boolean,
        private val footerButtonActionable: FooterButtonActionable
) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        if(isAddEditMode)
            holder.infocellHelperView.setText(R.string.dailyChecklist_addRiskArea_infocell)
        else
            holder.infocellHelperView.setText(R.string.dailyChecklist_viewRiskArea_overview_infocell)

        holder.infocellHelperView.setText(R.string.dailyChecklist_viewAction_infocell)
        // This message shows in the info cell when the list holds no action records.
        holder.infoCellStateEmpty.setText(R.string.dailyChecklist_viewAction_overview_no_records)
    }
}
