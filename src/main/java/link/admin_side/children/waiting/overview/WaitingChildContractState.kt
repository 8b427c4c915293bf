/*
 * Records and forwards every call the waiting-children presenter makes on its view, both the
 * methods declared in WaitingChildContract and those inherited from BaseContract. Each method
 * wraps its arguments in a matching inner command, registers it with viewCommands, then calls the
 * same method on every attached view. The saved command lets a view that attaches later receive
 * the call again through apply. All commands use AddToEndSingleStrategy, so the saved queue keeps
 * the latest call of each kind rather than the whole history.
 */
package link.admin_side.children.waiting.overview

import link.admin_side.children.data.Child
import link.admin_side.children.waiting.data.WaitingChildrenItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `WaitingChildContract$$State` : MvpViewState<WaitingChildContract>(), WaitingChildContract {

    /**
     * For a list result: the command is saved before the view check, so with no view attached the
     * list is kept and replayed on attach, and with two views attached both receive it before
     * afterApply runs.
     */
    override fun showWaitingChildrenListSuccess(result: List<WaitingChildrenItems.WaitingChildItem>?) {
        val command = ShowWaitingChildrenListSuccessCommand(result)
        // beforeApply must come first: it places the command in the saved queue under its
        // strategy, and the early return below relies on that to keep the call.
        viewCommands.beforeApply(command)
        // With no attached view nothing is forwarded now and afterApply is skipped; the command
        // waits in the queue.
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showWaitingChildrenListSuccess(result)
        }
        // afterApply lets the strategy adjust the queue once every attached view has handled the
        // call.
        viewCommands.afterApply(command)
    }

    /**
     * Holds the possibly null list so a later apply can hand the same reference to a newly
     * attached view; the tag string names the view method being replayed.
     */
    inner class ShowWaitingChildrenListSuccessCommand(val result: List<WaitingChildrenItems.WaitingChildItem>?) : ViewCommand<WaitingChildContract>("showWaitingChildrenListSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showWaitingChildrenListSuccess(result)
        }
    }
    /**
     * Carries no data, so a replay only repeats the success signal; the same record-then-forward
     * steps apply here and in each method below.
     */
    override fun showMoveChildSuccess() {
        val command = ShowMoveChildSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showMoveChildSuccess()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowMoveChildSuccessCommand : ViewCommand<WaitingChildContract>("showMoveChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showMoveChildSuccess()
        }
    }
    /**
     * The message comes from DeleteItemCallback, already turned into empty text when the server
     * sent none.
     */
    override fun showDeleteChildSuccess(result: String) {
        val command = ShowDeleteChildSuccessCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showDeleteChildSuccess(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowDeleteChildSuccessCommand(val result: String) : ViewCommand<WaitingChildContract>("showDeleteChildSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showDeleteChildSuccess(result)
        }
    }
    /**
     * Because each command is moved to the end when called again, whichever of showProgress and
     * hideProgress ran last is also replayed last, so a re-attached view ends in the latest
     * progress state.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<WaitingChildContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showProgress()
        }
    }
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<WaitingChildContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.hideProgress()
        }
    }
    /**
     * Error texts from the callbacks may be empty when the server sent no message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<WaitingChildContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showError(error)
        }
    }
    /**
     * Inherited from BaseContract; the three lists share one command so a replay restores them
     * together.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<WaitingChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }
    /**
     * This overload keeps the tag onGotChildren, but its command class carries a 1 suffix because
     * Kotlin cannot declare two inner classes named OnGotChildrenCommand.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<WaitingChildContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.onGotChildren(result)
        }
    }
    /**
     * onGotRooms, showRoomsResult, showAdminsResult and showChildrenResult are inherited methods
     * handled with the same save-then-forward steps.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<WaitingChildContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.onGotRooms(result)
        }
    }
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<WaitingChildContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showRoomsResult(result)
        }
    }
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<WaitingChildContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showAdminsResult(result)
        }
    }
    /**
     * Children arrive as BaseChild of any type argument, so the command stores the list without
     * narrowing it.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<WaitingChildContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WaitingChildContract) {
            view.showChildrenResult(result)
        }
    }
}
