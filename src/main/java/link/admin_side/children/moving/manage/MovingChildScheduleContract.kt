/*
 * Callbacks the schedule presenter fires once a movement is saved or edited; with
 * AddToEndSingleStrategy, Moxy replays only the latest command.
 */
package link.admin_side.children.moving.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MovingChildScheduleContract : BaseContract {

    fun onRecordAdded()

    fun onRecordUpdated()
}
