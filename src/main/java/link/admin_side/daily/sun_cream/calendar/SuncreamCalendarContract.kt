/*
 * Declares the calendar view's four callbacks on top of BaseContract. The interface-level
 * AddToEndSingleStrategy annotation queues every call, and a newer call replaces the older queued
 * call of the same kind.
 */
package link.admin_side.daily.sun_cream.calendar

import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamChild
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SuncreamCalendarContract : BaseContract {
    fun onGotMonthData(child: SuncreamChild?)

    fun onRecordAdded(data: SuncreamAddResponseData?)

    fun onRecordDeleted(recordId: Long, position: Int)

    fun onNoteEdited(id: Long, note: String?, position: Int)
}
