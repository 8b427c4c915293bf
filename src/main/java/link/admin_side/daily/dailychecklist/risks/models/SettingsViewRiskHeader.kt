/*
 * Builds the list header for risk areas and hands the search binder to the base header. On holder
 * setup it enables the info cell and sets the helper and no-records texts.
 */
package link.admin_side.daily.dailychecklist.risks.models

import link.admin_side.daily.dailychecklist.risks.SettingsViewRisksContract
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SettingsViewRiskHeader(
        searchBinder: SearchBinder,
        private val iClick: SettingsViewRisksContract
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.dailyChecklist_viewRiskArea_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.dailyChecklist_addRiskArea_no_records)
    }
}
