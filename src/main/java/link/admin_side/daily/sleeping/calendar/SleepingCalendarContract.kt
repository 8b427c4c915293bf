/*
 * Declares the calls a sleeping calendar view receives: month and day data, a record added or
 * removed, and a note edited, on top of what BaseContract already declares.
 */
package link.admin_side.daily.sleeping.calendar

import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * AddToEndSingleStrategy keeps only the newest queued command of each kind, so replay gives a view
 * the latest state.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface SleepingCalendarContract : BaseContract {
    fun onGotMonthData(year: Int, month: Int, result: String?)
    fun onGotDayData(data: List<SleepingCalendar.SleepingDate.SleepingItem>?)
    fun onRecordAdded()
    fun onRecordRemoved(id: Long, position: Int)
    fun onNoteEdited(id: Long, note: String, position: Int)
}
