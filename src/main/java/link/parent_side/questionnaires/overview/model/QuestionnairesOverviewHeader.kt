/*
 * Plain header that only sets the info-cell helper text and the text shown when the questionnaires
 * list is empty.
 */
package link.parent_side.questionnaires.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class QuestionnairesOverviewHeader(): BaseFlexibleHeader()  {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.questionnaires_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.questionnaires_overview_empty)

    }
}
