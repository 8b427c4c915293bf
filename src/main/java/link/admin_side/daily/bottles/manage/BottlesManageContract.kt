/*
 * Declares the operations the bottle management view accepts: show a list of bottle values, report
 * an added bottle, and drop a removed row.
 */
package link.admin_side.daily.bottles.manage

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesManageContract : BaseContract {
    fun showBottles(bottleValueList: List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>?)
    fun onBottleAdded(result: String?)
    fun onBottleRemoved(position: Int)
}
