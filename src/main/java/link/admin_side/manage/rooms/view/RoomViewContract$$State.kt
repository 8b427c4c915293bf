/*
 * Records every RoomViewContract call for Moxy and then passes it to the attached views. Each
 * override wraps its arguments in a matching ViewCommand and registers it with viewCommands. It
 * then repeats the call on each attached view. Commands are kept even while no view is attached,
 * so a view that attaches later receives them through each command's apply. Every command uses
 * AddToEndSingleStrategy, which keeps one latest entry per command class, so a repeated call
 * replaces the earlier queued one instead of piling up.
 */
package link.admin_side.manage.rooms.view

import link.admin_side.children.data.Child
import link.admin_side.manage.rooms.data.RoomInfo
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.RoomChildrenInfo

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

@Suppress("unused", "UNUSED_VARIABLE")
open class `RoomViewContract$$State`: MvpViewState<RoomViewContract>(), RoomViewContract {

    /**
     * The room result is registered before the view check, so a view that attaches later still
     * gets it; a null room is queued and passed on as is.
     */
    override fun showResult(room: RoomInfo<RoomChildrenInfo>?){
        val command = ShowResultCommand(room)
        // beforeApply must run first: it records the command under its strategy even when the
        // early return below skips delivery.
        viewCommands.beforeApply(command)

        // With no view attached, delivery waits; the queued command is applied when a view
        // attaches.
        if (hasNotView()) return

        for (cont in views){ cont.showResult(room) }

        // afterApply is reached only when at least one view received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Example: calling showProgress, hideProgress, then showProgress leaves the queue as hide then
     * show, because the second show removes the first and is appended at the end; a view that
     * attaches afterwards ends with progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.showProgress() }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.hideProgress() }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error message stays queued; an earlier one is dropped.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.showError(error) }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.onGotChildren(activeChildren, archivedChildren, deletedChildren) }

        viewCommands.afterApply(command)
    }

    /**
     * This overload builds OnGotChildren1Command, a separate class from OnGotChildrenCommand, so
     * each overload keeps its own latest queued entry even though both use the tag onGotChildren.
     */
    override fun onGotChildren(children: String) {
        val command = OnGotChildren1Command(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.onGotChildren(children) }

        viewCommands.afterApply(command)
    }
    override fun onGotRooms(rooms: String) {
        val command = OnGotRoomsCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.onGotRooms(rooms) }

        viewCommands.afterApply(command)
    }
    /**
     * A null list is queued and forwarded unchanged, as in the two methods below.
     */
    override fun showRoomsResult(result: List<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.showRoomsResult(result) }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.showAdminsResult(result) }

        viewCommands.afterApply(command)
    }
    override fun showChildrenResult(result: List<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract in views){ contract.showChildrenResult(result) }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the room so the call can be replayed on views that attach after it was made; the tag
     * string and strategy class go to ViewCommand.
     */
    inner class ShowResultCommand(val result: RoomInfo<RoomChildrenInfo>?)
        : ViewCommand<RoomViewContract>(
        "showResult",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * Runs when the queue is replayed onto a view and repeats the original call with the
         * stored argument.
         */
        override fun apply(contract: RoomViewContract) {
            contract.showResult(result)
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<RoomViewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand
        : ViewCommand<RoomViewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<RoomViewContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.showError(error)
        }
    }

    /**
     * Stores all three lists so a replay gives the view the same active, archived and deleted
     * split.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>)
        : ViewCommand<RoomViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command(
        val result: String
    )
        : ViewCommand<RoomViewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<RoomViewContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.onGotRooms(result)
        }
    }
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>?)
        : ViewCommand<RoomViewContract>(
        "showRoomsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.showRoomsResult(result)
        }
    }
    inner class ShowAdminsResultCommand(val result: List<Admin>?)
        : ViewCommand<RoomViewContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.showAdminsResult(result)
        }
    }
    /**
     * The star projection lets results with any BaseChild type argument be stored and replayed.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>?)
        : ViewCommand<RoomViewContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomViewContract) {
            contract.showChildrenResult(result)
        }
    }

}
