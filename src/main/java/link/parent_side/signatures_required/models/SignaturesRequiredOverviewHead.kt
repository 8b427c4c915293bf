/*
 * Sets up the header of the signatures-required overview list: turns on the info cell, then sets
 * its help text and the text of its empty-state view.
 */
package link.parent_side.signatures_required.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class SignaturesRequiredOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {

        setInfoCellEnabled(true)

        holder.apply {

            infocellHelperView.setText(R.string.ps_signatures_required_overview_infocell)
            infoCellStateEmpty.setText(R.string.ps_signatures_required_overview_emptyList)
        }
    }
}
