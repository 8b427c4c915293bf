/*
 * Sets up the header of the parent next-steps list. It fills in the helper text and the
 * empty-state message, and hides the add button, spoiler and search.
 */
package link.parent_side.next_step_new.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class NextStepsParentOverviewHead : BaseFlexibleHeader() {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.parent_NS_BH)
        setButtonAddVisible(false)
        isSpoilerVisible = false
        isSearchEnabled = false
        holder.infoCellStateEmpty.setText(R.string.progress_overview_no_records)
    }
}
