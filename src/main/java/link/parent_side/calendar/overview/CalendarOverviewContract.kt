/*
 * The calendar overview view contract adds an event-list result to BaseContract, and every call
 * uses AddToEndSingleStrategy.
 */
package link.parent_side.calendar.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(
    AddToEndSingleStrategy::class
)
interface CalendarOverviewContract : BaseContract {

    fun showResult(items: List<PSCalendarEvent>)
}
