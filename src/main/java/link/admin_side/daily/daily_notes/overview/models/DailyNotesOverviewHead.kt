/*
 * Sets up the daily notes overview header, whose initViewHolder fills in only the info cell help
 * text and the message shown when there are no records, leaving other header settings to
 * BaseFlexibleHeader.
 */
package link.admin_side.daily.daily_notes.overview.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class DailyNotesOverviewHead(val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {
    private var isParent: Boolean = false

    fun setParent(parent: Boolean) {
        this.isParent = parent
    }

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.dailyNotes_overview_infocell)
        holder.infoCellStateEmpty.setText(R.string.dailyNotes_overview_no_records)
    }

}
