/*
 * A section header for the short-term overview. It sets the helper info cell text and the
 * empty-list message, and it turns on the date picker, which works through the DateInteractor
 * passed to the base header.
 */
package link.parent_side.short_term.overview.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class ShortTermOverviewItemHead(dateInteractor: BaseFlexibleHeaderGeneric.DateInteractor) : BaseFlexibleHeader(dateInteractor) {
    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        holder.infocellHelperView.setText(R.string.short_term_infocell)
        isDatePickerVisible = true
        holder.infoCellStateEmpty.setText(R.string.short_term_overview_empty_list)
    }
}
