/*
 * Keeps the view state for the parent children screen. Each call from the presenter is wrapped in
 * a command object, handed to viewCommands under AddToEndSingleStrategy, and then forwarded to
 * every attached view. Because beforeApply runs before the hasNotView check, a call made while no
 * view is attached is still queued and can be replayed later through the command's apply. Every
 * method repeats the same four steps and differs only in the command class and the arguments it
 * carries.
 */
package link.parent_side.children

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so the presenter can call it exactly as if it were the view;
 * every method here except onGotChildrenSuccess comes from BaseContract.
 */
class `ChildrenParentOverviewContract$$State` : MvpViewState<ChildrenParentOverviewContract>(), ChildrenParentOverviewContract {
    /**
     * The order matters. The command is recorded first so that it survives when no view is
     * attached. afterApply runs only after every view has received the call, and it is skipped on
     * the early return.
     */
    override fun onGotChildrenSuccess(rawResponse: String?) {
        val command = OnGotChildrenSuccessCommand(rawResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildrenSuccess(rawResponse)
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The error text is captured in the command, so a view attached after the failure is shown the
     * same message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * The three nullable lists travel together in one command, so a replay restores all three
     * groups at once rather than one at a time.
     */
    override fun onGotChildren(activeChildren: List<Child?>?, archivedChildren: List<Child?>?, deletedChildren: List<Child?>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes the raw server text and gets its own command class, whose name ends in 1
     * to tell it apart, while it shares the onGotChildren tag string.
     */
    override fun onGotChildren(rawResponse: String?) {
        val command = OnGotChildren1Command(rawResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotChildren(rawResponse)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(rawResponse: String?) {
        val command = OnGotRoomsCommand(rawResponse)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.onGotRooms(rawResponse)
        viewCommands.afterApply(command)
    }

    /**
     * The out-projected list accepts a list of any BaseRoom subtype; the command keeps the same
     * list reference, so later changes to that list show up on replay.
     */
    override fun showRoomsResult(result: MutableList<out BaseRoom?>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin?>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>?>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) contract.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores the call's arguments along with its tag and strategy, and apply
     * replays that call on one view when viewCommands reapplies its queue.
     */
    inner class OnGotChildrenSuccessCommand(val rawResponse: String?) : ViewCommand<ChildrenParentOverviewContract>("onGotChildrenSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.onGotChildrenSuccess(rawResponse)
        }

    }

    /**
     * Carries no arguments, so every instance replays exactly the same call.
     */
    inner class ShowProgressCommand : ViewCommand<ChildrenParentOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.showProgress()
        }

    }

    inner class HideProgressCommand : ViewCommand<ChildrenParentOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.hideProgress()
        }

    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ChildrenParentOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.showError(error)
        }

    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child?>?, val archivedChildren: List<Child?>?, val deletedChildren: List<Child?>?) : ViewCommand<ChildrenParentOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    /**
     * Replays the raw-response overload; its tag string matches the one in OnGotChildrenCommand,
     * but the class and the call it makes differ.
     */
    inner class OnGotChildren1Command(val rawResponse: String?) : ViewCommand<ChildrenParentOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.onGotChildren(rawResponse)
        }

    }

    inner class OnGotRoomsCommand(val rawResponse: String?) : ViewCommand<ChildrenParentOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.onGotRooms(rawResponse)
        }

    }

    inner class ShowRoomsResultCommand(val result: MutableList<out BaseRoom?>?) : ViewCommand<ChildrenParentOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.showRoomsResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin?>?) : ViewCommand<ChildrenParentOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.showAdminsResult(result)
        }

    }

    /**
     * Holds a list of BaseChild with any type argument, matching the contract's star-projected
     * parameter.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>?>?) : ViewCommand<ChildrenParentOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildrenParentOverviewContract) {
            contract.showChildrenResult(result)
        }

    }
}
