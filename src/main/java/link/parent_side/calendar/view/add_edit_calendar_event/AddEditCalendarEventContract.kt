/*
 * Declares the add/edit calendar event view. One callback delivers the group and label data for
 * the form, and the other reports a finished create or update.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import link.general.models.BaseResult
import link.general.ui.interfaces.BaseContract
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command of this view is queued so that only the latest call of each kind is kept and
 * replayed to a view when it attaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AddEditCalendarEventContract : BaseContract {
    fun showResult(
        calendarGroups: CalendarGroupsData?,
        calendarLabelData: CalendarLabelData?
    )

    fun createdUpdatedSuccessfully(response: BaseResult?)
}
