/*
 * Lists the results the bottles calendar presenter pushes to its screen: day records, note edits,
 * record removal and addition, and month data in an admin form and a parent form.
 */
package link.admin_side.daily.bottles.calendar

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.ui.interfaces.BaseContract
import link.parent_side.children.bottles.data.BottlesParentCalendarData

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only the latest call of each command, moved to the end of the queue replayed to
 * views.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesCalendarContract : BaseContract {
    fun onGotDayData(data: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?)
    fun onNoteEdited(id: Long, note: String?, position: Int)
    fun onRecordRemoved(position: Int)
    fun onRecordAdded()
    fun onGotParentMonthData(
      year: Int,
      month: Int,
      result: BottlesParentCalendarData.BottlesCalendar?
    )
    fun onGotMonthData(
        year: Int,
        month: Int,
        result: BottlesCalendarObject.BottlesCalendar?
    )
}
