/*
 * Adds showResult, carrying the mapped events, to the view calls of BaseContract; the annotation
 * sets AddToEndSingleStrategy as this view's queueing strategy.
 */
package link.parent_side.calendar.view.calendar_events

import link.general.ui.interfaces.BaseContract
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CalendarEventsViewContract : BaseContract {
    fun showResult(events: List<PSCalendarEvent>)
}
