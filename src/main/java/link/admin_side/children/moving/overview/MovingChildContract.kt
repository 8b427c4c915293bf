package link.admin_side.children.moving.overview

import java.util.LinkedHashMap

import link.admin_side.children.moving.data.MovingChildrenItems
import link.admin_side.children.moving.data.MovingChildrenNewItems
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Commands on this view are queued with AddToEndSingleStrategy unless marked otherwise, so a newly
 * attached view gets only the latest call of each such method, not the whole history.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MovingChildContract : BaseContract {
    fun showMovingChildrenListSuccess(result: List<MovingChildrenItems.MovingChildItem>?)
    /**
     * Every argument may be null, and the view receives them exactly as the presenter passes them
     * on.
     */
    @StateStrategyType(value = OneExecutionStateStrategy::class)
    fun scheduleNewMoveSuccess(
        children: List<MovingChildrenNewItems.MovingChildrenNewItem>?,
        rooms: LinkedHashMap<String, MovingChildrenNewItems.MovingRoomNewItem>?,
        childMove: MovingChildrenItems.MovingChildItem?
    )
    fun moveChildSuccess()
    fun removeChildSuccess(result: String)
}
