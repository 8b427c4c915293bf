/*
 * Sets up the overview list's section header: an info text, a visible spoiler with an icon and
 * title, and an empty-state message, with the add button hidden and search off.
 */
package link.parent_side.progress_new.overview.model

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ParentProgressOverviewHead : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.parent_Prog_Infocell)
        setButtonAddVisible(false)
        setSpoilerVisible(true)
        holder.spoilerView.setIconDrawable(R.drawable.ic_progress)
        holder.spoilerView.setText(R.string.progress_view_gallery_title_1)
        setSearchEnabled(false)
        holder.infoCellStateEmpty.setText(R.string.suncream_overview_no_records)
    }
}
