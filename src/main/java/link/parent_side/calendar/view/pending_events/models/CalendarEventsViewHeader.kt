/*
 * Configures the shared header view holder for a day's events list: the helper text shows
 * selectedDate formatted by CalendarTools, the spoiler is hidden and an empty-state message is
 * set.
 */
package link.parent_side.calendar.view.pending_events.models

import link.babysdays.R
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.parent_side.calendar.CalendarTools

class CalendarEventsViewHeader(private var selectedDate: Long) : BaseFlexibleHeader() {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) = with(holder) {
        infocellHelperView.text = infocellHelperView.context.getString(R.string.calendar_view_infocell_android, CalendarTools.getDateFormatMMMddyyyy(selectedDate, false))
        isSpoilerVisible = false
        infoCellStateEmpty.setText(R.string.calendar_event_empty)
    }

    /**
     * Only stores the value, so the shown text changes the next time initViewHolder runs.
     */
    fun setDate(date: Long) {
        this.selectedDate = date
    }
}
