package link.admin_side.manage.rooms.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command replaces the previous one with the same tag in the view-state queue, so a
 * re-attached view gets only the latest result of each kind.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface RoomsOverviewContract : BaseContract {
    fun showRoomChangedResult()
    fun showRoomChangedError(result: String)
    fun showRemoveRoomResult()
    /**
     * removeId is passed back so the view can tell which room the error belongs to.
     */
    fun showRemoveRoomError(removeId: Long, error: String)
}
