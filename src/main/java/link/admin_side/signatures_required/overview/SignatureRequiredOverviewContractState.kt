/*
 * Sits between the presenter and the overview screen. It wraps each interface call in a command
 * object and puts it in the command queue. It then either passes the call straight to every
 * attached view or, with no view attached, leaves it queued so the command's apply can replay it
 * later. All ten methods follow the same four steps in the same order, and every command uses
 * AddToEndSingleStrategy.
 */
package link.admin_side.signatures_required.overview

import link.admin_side.children.data.Child
import link.admin_side.signatures_required.overview.data.Room
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SignatureRequiredOverviewContract$$State` : MvpViewState<SignatureRequiredOverviewContract>(),
    SignatureRequiredOverviewContract {

    /**
     * Holds the rooms for replay; apply calls showResult with the same list, so a view that
     * attaches after the call still receives it.
     */
    inner class ShowResultCommand(val rooms: List<Room>) :
        ViewCommand<SignatureRequiredOverviewContract>("showResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.showResult(rooms)
        }
    }

    /**
     * Example: called while the screen is detached, the command is queued and the method returns
     * at the hasNotView check; once a view attaches, the queue replays ShowResultCommand.apply on
     * it.
     */
    override fun showResult(rooms: List<Room>) {
        val command = ShowResultCommand(rooms)
        // Queueing comes before the view check so the command is kept even when nothing can
        // receive it now; under AddToEndSingleStrategy an earlier queued command of the same class
        // is removed first.
        viewCommands.beforeApply(command)
        // Returning here skips afterApply, so the command stays exactly as beforeApply queued it.
        if (hasNotView()) {
            return
        }
        // Attached views get the interface method directly, not the command's apply; both routes
        // make the same call with the same arguments.
        for (contract in views) {
            contract.showResult(rooms)
        }
        // Reached only after every attached view has handled the call.
        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand() : ViewCommand<SignatureRequiredOverviewContract>("showProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.showProgress()
        }
    }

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

    /**
     * Show and hide are separate command classes, so each is replaced only by its own kind.
     * Example: show, hide, show leaves hide then show in the queue, and a reattached view ends
     * with progress shown.
     */
    inner class HideProgressCommand : ViewCommand<SignatureRequiredOverviewContract>("hideProgress",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.hideProgress()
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

    /**
     * Keeps the message text so a view attached later still gets the error.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<SignatureRequiredOverviewContract>("showError",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.showError(error)
        }
    }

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

    /**
     * Carries the active, archived and deleted lists separately, and apply passes them back in
     * that same order.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren:List<Child>, val deletedChildren:List<Child>) : ViewCommand<SignatureRequiredOverviewContract>("onGotChildren",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChild: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChild, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(activeChild, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Uses the same view-state name, onGotChildren, as the three-list command but is a separate
     * class, so the queue replaces the two overloads independently.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<SignatureRequiredOverviewContract>("onGotChildren",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Overload taking one string; the queued command keeps that string as result.
     */
    override fun onGotChildren(item: String) {
        val command = OnGotChildren1Command(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotChildren(item)
        }
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<SignatureRequiredOverviewContract>("onGotRooms",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * The string is stored in the command and handed unchanged to every attached view.
     */
    override fun onGotRooms(item: String) {
        val command = OnGotRoomsCommand(item)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.onGotRooms(item)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<SignatureRequiredOverviewContract>("showRoomsResult",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    /**
     * Takes the general BaseRoom list, unlike showResult, which takes the overview's own Room
     * type.
     */
    override fun showRoomsResult(items: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showRoomsResult(items)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<SignatureRequiredOverviewContract>("showAdminsResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(items: List<Admin>) {
        val command = ShowAdminsResultCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showAdminsResult(items)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<SignatureRequiredOverviewContract>("showChildrenResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: SignatureRequiredOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    /**
     * BaseChild<*> accepts children of any type argument in one list.
     */
    override fun showChildrenResult(items: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(items)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) {
            contract.showChildrenResult(items)
        }
        viewCommands.afterApply(command)
    }
}
