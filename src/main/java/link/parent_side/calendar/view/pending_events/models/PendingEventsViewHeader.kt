/*
 * Sets up the shared header view holder for the pending events list with a fixed helper text and
 * empty-state message, hides the add button and disables search.
 */
package link.parent_side.calendar.view.pending_events.models

import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

class PendingEventsViewHeader(val onClickListener: FooterButtonActionable) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) = with(holder) {
        infocellHelperView.setText(R.string.calendar_view_pending_infocell)
        isButtonAddVisible = false
        isSearchEnabled = false
        infoCellStateEmpty.setText(R.string.calendar_pending_event_empty)
    }
}
