/*
 * Lists the callbacks the nappies calendar view receives for month and day data and for added,
 * removed or note-edited records, on top of BaseContract.
 */
package link.admin_side.daily.nappies.calendar

import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The interface-level annotation makes every method here queue with AddToEndSingleStrategy.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NappiesCalendarContract : BaseContract {
    fun onGotMonthData(year: Int, month: Int, result: NappyCalendarItems.NappyCalendar?)
    fun onGotParentMonthData(year: Int, month: Int, result: NappyCalendarItems?)
    fun onGotDayData(data: NappyCalendarItems.NappyCalendar.NappyDayData?)
    fun onNappiesRecordAdded()
    fun onRecordRemoved(id: Long, position: Int)
    fun onNoteEdited(id: Long, note: String?, position: Int)
}
