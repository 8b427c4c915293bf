/*
 * Declares the callbacks the presenter uses to hand pending events to the screen and to report a
 * deletion, and Moxy replays the latest of each.
 */
package link.parent_side.calendar.view.pending_events

import link.general.ui.interfaces.BaseContract
import link.parent_side.calendar.overview.model.PSCalendarEvent

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PendingEventsViewContract : BaseContract {

    fun showResult(items: List<PSCalendarEvent>)

    fun pendingEventDeleted()
}
