/*
 * Declares the callbacks a children overview screen receives: results and errors for profiles,
 * rooms, viewing a child and child access, plus success signals for moving, removing and restoring
 * a child. BaseContract adds further shared callbacks.
 */
package link.admin_side.children.overview

import link.admin_side.children.data.Child
import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.manage.profilesection.data.Profile
import link.admin_side.manage.rooms.data.RoomItem
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every method here inherits this strategy, so only the latest call of each kind is kept for
 * replay to a newly attached view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ChildrenOverviewView : BaseContract {
    fun showProfileSuccess(result: List<Profile>?)
    fun showProfileError()

    fun moveChildSuccess()
    fun removeChildSuccess()
    fun restoreChildSuccess()

    fun showViewChildSuccess(result: String?, type: Int, child: Child?)
    fun showViewChildError(error: String?)

    fun showAccessChildSuccess(result: ChildrenOverviewResponse?, isCopy: Boolean, child: Child?)
    fun showAccessChildError(error: String)

    fun showRoomsSuccess(result: List<RoomItem>?)
    fun showRoomsError()
}
