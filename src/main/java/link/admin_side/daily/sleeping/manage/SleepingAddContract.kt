/*
 * Declares the view callbacks for an added sleep record, a deleted one by id and position, and a
 * nullable sleep list; AddToEndSingleStrategy keeps each call's latest instance for replay.
 */
package link.admin_side.daily.sleeping.manage

import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SleepingAddContract: BaseContract {
    fun onAdded()
    fun onDeleted(sleepId: Long, position: Int)
    fun showSleepingList(sleeps: List<SleepingCalendar.SleepingDate.SleepingItem>?)
}
