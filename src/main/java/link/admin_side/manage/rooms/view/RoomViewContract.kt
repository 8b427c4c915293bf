/*
 * Declares the room screen's view contract, which is showResult plus the calls inherited from
 * BaseContract, with AddToEndSingleStrategy as the interface's default strategy.
 */
package link.admin_side.manage.rooms.view

import link.admin_side.manage.rooms.data.RoomInfo
import link.general.models.RoomChildrenInfo
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RoomViewContract: BaseContract {

    fun showResult(room: RoomInfo<RoomChildrenInfo>?)
}
