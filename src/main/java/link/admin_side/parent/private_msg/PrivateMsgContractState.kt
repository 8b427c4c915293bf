/*
 * Sits between a presenter and its private message views and turns each view call into a command
 * object that is recorded before it is delivered. Every override follows one order: build the
 * command, let viewCommands record it under its strategy, stop if no view is attached, otherwise
 * call the same method on every attached view, then report the command as applied. Recorded
 * commands are replayed through their apply methods when a view attaches later, so a view created
 * after a result arrives still receives it. All commands use the add-to-end-single strategy, which
 * keeps only the newest command of each kind in the queue.
 */
package link.admin_side.parent.private_msg

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `PrivateMsgContract$$State` : MvpViewState<PrivateMsgContract>(), PrivateMsgContract {
    /**
     * Replays onComplete with the stored response on a view that attaches after the call. Each of
     * the other inner commands does the same for its own method and arguments.
     */
    inner class OnCompleteCommand(val response: String) :
        ViewCommand<PrivateMsgContract>("onComplete", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.onComplete(response)
        }
    }
    
    inner class OnRemoveCommand(val id: String, val position: Int) :
        ViewCommand<PrivateMsgContract>("onRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.onRemove(id, position)
        }
    }
    
    inner class ShowProgressCommand :
        ViewCommand<PrivateMsgContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.showProgress()
        }
    }
    
    inner class HideProgressCommand :
        ViewCommand<PrivateMsgContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.hideProgress()
        }
    }
    
    inner class ShowErrorCommand(val error: String) :
        ViewCommand<PrivateMsgContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.showError(error)
        }
    }
    
    /**
     * Holds all three lists, any of which may be null, so a replayed call passes exactly what the
     * presenter sent.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>?, val archivedChildren: List<Child>?, val deletedChildren: List<Child>?) :
        ViewCommand<PrivateMsgContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }
    
    /**
     * This is the String overload of onGotChildren. It is a separate command class from the
     * list-based one above, so each overload is recorded and replayed through its own apply.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<PrivateMsgContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.onGotChildren(result)
        }
    }
    
    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<PrivateMsgContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.onGotRooms(result)
        }
    }
    
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<PrivateMsgContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.showRoomsResult(result)
        }
    }
    
    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<PrivateMsgContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.showAdminsResult(result)
        }
    }
    
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<PrivateMsgContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PrivateMsgContract) {
            contract.showChildrenResult(result)
        }
    }
    
    override fun onComplete(response: String) {
        val command = OnCompleteCommand(response)
        // The command is recorded first, so it is kept even when no view is attached and the
        // method returns early.
        viewCommands.beforeApply(command)
        // With no view attached, afterApply is skipped and delivery waits for replay on attach.
        if (hasNotView()) return
        // Broadcasts to each attached view, so several views all receive the same response.
        views.forEach { contract -> contract.onComplete(response) }
        // Reports the command as applied only after every view has handled it.
        viewCommands.afterApply(command)
    }
    
    /**
     * Example: onRemove("7", 3) queues OnRemoveCommand("7", 3). A later onRemove replaces it, so a
     * view attaching afterwards only sees the last removal.
     */
    override fun onRemove(id: String, position: Int) {
        val command = OnRemoveCommand(id, position)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.onRemove(id, position) }
        viewCommands.afterApply(command)
    }
    
    /**
     * Show and hide progress are different command kinds, so both can sit in the queue. A repeated
     * call moves its command to the end, so on replay the most recent of the two is applied last
     * and decides the final state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.showProgress() }
        viewCommands.afterApply(command)
    }
    
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.hideProgress() }
        viewCommands.afterApply(command)
    }
    
    /**
     * Only the most recent error message is kept for replay.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.showError(error) }
        viewCommands.afterApply(command)
    }
    
    /**
     * The nullable lists are passed on to the views unchecked.
     */
    override fun onGotChildren(activeChildren: List<Child>?, archivedChildren: List<Child>?, deletedChildren: List<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.onGotChildren(activeChildren, archivedChildren, deletedChildren) }
        viewCommands.afterApply(command)
    }
    
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.onGotChildren(result) }
        viewCommands.afterApply(command)
    }
    
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.onGotRooms(result) }
        viewCommands.afterApply(command)
    }
    
    /**
     * Rooms, admins and children results each have their own command, so a new result of one kind
     * never pushes out the other two.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.showRoomsResult(result) }
        viewCommands.afterApply(command)
    }
    
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.showAdminsResult(result) }
        viewCommands.afterApply(command)
    }
    
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { contract -> contract.showChildrenResult(result) }
        viewCommands.afterApply(command)
    }
}
