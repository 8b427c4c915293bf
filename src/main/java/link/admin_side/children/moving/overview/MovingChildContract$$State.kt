/*
 * Records every call on the moving-children overview view as a Moxy command and forwards it to
 * each attached view. Each method builds a command from its arguments and passes it to
 * viewCommands.beforeApply so its strategy can queue it. It stops if no view is attached, and
 * otherwise calls the same method on every view before calling afterApply. Commands therefore wait
 * in the queue while the screen is detached and are replayed when a view attaches. Most commands
 * use AddToEndSingleStrategy and keep the latest of each class for every later view. The
 * scheduleNewMoveSuccess command uses OneExecutionStateStrategy instead and is dropped once
 * delivered.
 */
package link.admin_side.children.moving.overview

import java.util.LinkedHashMap

import link.admin_side.children.data.Child
import link.admin_side.children.moving.data.MovingChildrenItems
import link.admin_side.children.moving.data.MovingChildrenNewItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

/**
 * The only state is what MvpViewState provides, the attached views and the viewCommands queue.
 */
class `MovingChildContract$$State` : MvpViewState<MovingChildContract>(), MovingChildContract {
    override fun showProgress() {
        val currentView = ShowProgressCommand()
        this.viewCommands.beforeApply(currentView)

        // When no view is attached, the command stays queued and afterApply is not called, so
        // delivery waits until a view attaches.
        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        // afterApply runs only after all attached views have handled the call; for the
        // AddToEndSingleStrategy commands it leaves the queue as it is.
        viewCommands.afterApply(currentView)
    }

    override fun hideProgress() {
        val currentView = HideProgressCommand()
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(currentView)
    }

    /**
     * showError stays queued until the next showError replaces it, so a view that attaches later
     * shows the last error.
     */
    override fun showError(error: String) {
        val currentView = ShowErrorCommand(error)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(currentView)
    }

    /**
     * The three lists keep their order through the command: active, archived, deleted.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val currentView = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(currentView)
    }

    /**
     * This is a different command class from the list overload's, although both use the tag
     * "onGotChildren".
     */
    override fun onGotChildren(result: String) {
        val currentView = OnGotChildren1Command(result)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(currentView)
    }

    override fun onGotRooms(result: String) {
        val currentView = OnGotRoomsCommand(result)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(currentView)
    }

    /**
     * The rooms, admins and children lists are stored in their commands by reference, not copied,
     * so later changes to them appear on replay.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val currentView = ShowRoomsResultCommand(result)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(currentView)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val currentView = ShowAdminsResultCommand(result)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(currentView)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val currentView = ShowChildrenResultCommand(result)
        this.viewCommands.beforeApply(currentView)

        if (hasNotView()) return

        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(currentView)
    }

    /**
     * Each command class stores one call's arguments and repeats that call in apply, which Moxy
     * uses when it replays queued commands to a newly attached view.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<MovingChildContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<MovingChildContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<MovingChildContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<MovingChildContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<MovingChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) :
        ViewCommand<MovingChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<MovingChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.showError(error)
        }
    }

    inner class HideProgressCommand :
        ViewCommand<MovingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<MovingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.showProgress()
        }
    }

    /**
     * The result string is queued with AddToEndSingleStrategy, so a view that attaches later
     * receives the most recent removal result again.
     */
    override fun removeChildSuccess(result: String) {
        val command = RemoveChildSuccessCommand(result)
        viewCommands.beforeApply(command)

        // This is the same early return as above: with no view, the call waits in the queue.
        if (hasNotView()) return
        views.forEach {
            it.removeChildSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class RemoveChildSuccessCommand(val result: String) :
        ViewCommand<MovingChildContract>("removeChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.removeChildSuccess(result)
        }
    }

    /**
     * moveChildSuccess carries no data; only its latest call stays queued, and it is replayed to
     * each newly attached view.
     */
    override fun moveChildSuccess() {
        val command = MoveChildSuccessCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach {
            it.moveChildSuccess()
        }

        viewCommands.afterApply(command)
    }

    inner class MoveChildSuccessCommand :
        ViewCommand<MovingChildContract>("moveChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.moveChildSuccess()
        }
    }

    /**
     * All three arguments may be null and are forwarded unchanged; the rooms map is a
     * LinkedHashMap, so its entries keep insertion order.
     */
    override fun scheduleNewMoveSuccess(
        children: List<MovingChildrenNewItems.MovingChildrenNewItem>?,
        rooms: LinkedHashMap<String, MovingChildrenNewItems.MovingRoomNewItem>?,
        childMove: MovingChildrenItems.MovingChildItem?
    ) {
        val command = ScheduleNewMoveSuccessCommand(children, rooms, childMove)
        viewCommands.beforeApply(command)

        // If no view is attached, the one-execution command stays queued; it is delivered to the
        // view that attaches next and then removed.
        if (hasNotView()) return
        views.forEach {
            it.scheduleNewMoveSuccess(children, rooms, childMove)
        }

        // For this command, afterApply removes it from the queue, so a view attaching later does
        // not receive it again.
        viewCommands.afterApply(command)
    }

    /**
     * Unlike every other command here, this one uses OneExecutionStateStrategy, so the move result
     * is handed to a view once rather than replayed on every reattach.
     */
    inner class ScheduleNewMoveSuccessCommand(
        val children: List<MovingChildrenNewItems.MovingChildrenNewItem>?,
        val rooms: LinkedHashMap<String, MovingChildrenNewItems.MovingRoomNewItem>?,
        val childMove: MovingChildrenItems.MovingChildItem?
    ) :
        ViewCommand<MovingChildContract>("scheduleNewMoveSuccess", OneExecutionStateStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.scheduleNewMoveSuccess(children, rooms, childMove)
        }
    }

    /**
     * A null list is queued and forwarded like any other value; the latest call replaces any
     * earlier queued one.
     */
    override fun showMovingChildrenListSuccess(result: List<MovingChildrenItems.MovingChildItem>?) {
        val command = ShowMovingChildrenListSuccessCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return
        views.forEach {
            it.showMovingChildrenListSuccess(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowMovingChildrenListSuccessCommand(
        val result: List<MovingChildrenItems.MovingChildItem>?
    ) :
        ViewCommand<MovingChildContract>("showMovingChildrenListSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(baseView: MovingChildContract) {
            baseView.showMovingChildrenListSuccess(result)
        }
    }
}
