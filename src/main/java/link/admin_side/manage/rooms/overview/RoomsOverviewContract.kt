package link.admin_side.manage.rooms.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command is delivered once, on attach if no view is attached yet, so a
 * re-attached view does not get a result it has already shown.
 */
@StateStrategyType(OneExecutionStateStrategy::class)
interface RoomsOverviewContract : BaseContract {
    fun showRoomChangedResult()
    fun showRoomChangedError(result: String)
    fun showRemoveRoomResult()
    /**
     * removeId is passed back so the view can tell which room the error belongs to.
     */
    fun showRemoveRoomError(removeId: Long, error: String)
}
