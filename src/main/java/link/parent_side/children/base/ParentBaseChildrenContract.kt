/*
 * Moxy view contract for parent-side children screens. On top of BaseContract, it delivers either
 * one child with its room data or a list of children together with rooms.
 */
package link.parent_side.children.base

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * This strategy covers every method here: each new call replaces the earlier queued call of the
 * same command, so a reattached view gets only the latest one replayed.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentBaseChildrenContract : BaseContract {

  fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?)

  fun onGotChildren(children: List<BaseChild<*>>?, rooms: List<BaseRoom>?)


}
