/*
 * Records every call made on the closure-dates view and either forwards it to the attached views
 * at once or keeps it for later. Each contract method builds a ViewCommand that carries its
 * arguments and hands it to viewCommands through beforeApply. When views are attached, it then
 * calls the same method on each of them and finishes with afterApply. All commands use
 * AddToEndSingleStrategy, so the queue holds the latest command of each kind. A view that attaches
 * later is brought up to date by having the queued commands replayed through their apply methods.
 */
package link.admin_side.accounts.closure_dates

import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.closure_dates.data.ClosureDatesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Moxy's MvpViewState supplies viewCommands, views and hasNotView; this class adds one command
 * class and one forwarding method per contract method.
 */
class `ClosureDatesContract$$State` : MvpViewState<ClosureDatesContract>(), ClosureDatesContract {
    /**
     * The tag names the call, and apply replays it with the captured response on a view that was
     * absent when showResult ran.
     */
    inner class ShowResultCommand(val response: ClosureDatesResponse) : ViewCommand<ClosureDatesContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.showResult(response)
    }

    override fun showResult(response: ClosureDatesResponse) {
        val command = ShowResultCommand(response)
        // The command is queued before delivery, so it is kept even when no view is attached yet;
        // a newer showResult replaces the older one in the queue.
        viewCommands.beforeApply(command)
        // With no view attached the call ends here, afterApply is skipped and the queued command
        // waits for replay.
        if (hasNotView()) {
            return
        }
        // Every attached view gets the call directly with the same arguments, not through the
        // command.
        for (contract in views) contract.showResult(response)
        // afterApply lets the queue's strategy act once delivery is done.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the single added date so a view that attaches later is told about it again.
     */
    inner class AddedClosureDateCommand(val closureDate: ClosureDate) : ViewCommand<ClosureDatesContract>("addedClosureDate", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.addedClosureDate(closureDate)
    }

    override fun addedClosureDate(closureDate: ClosureDate) {
        val command = AddedClosureDateCommand(closureDate)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.addedClosureDate(closureDate)
        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, since the command only records that a delete took place.
     */
    inner class DeletedClosureDateCommand : ViewCommand<ClosureDatesContract>("deletedClosureDate", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.deletedClosureDate()
    }

    override fun deletedClosureDate() {
        val command = DeletedClosureDateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.deletedClosureDate()
        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments, since the command only records that an update took place.
     */
    inner class UpdatedClosureDateCommand : ViewCommand<ClosureDatesContract>("updatedClosureDate", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.updatedClosureDate()
    }

    override fun updatedClosureDate() {
        val command = UpdatedClosureDateCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.updatedClosureDate()
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress have separate command classes, so the queue can hold one of
     * each, and whichever was queued last is replayed last.
     */
    inner class ShowProgressCommand : ViewCommand<ClosureDatesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.showProgress()
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.showProgress()
        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ClosureDatesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.hideProgress()
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * The message text is stored as given, and an empty string is queued and replayed like any
     * other.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<ClosureDatesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.showError(error)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.showError(error)
        viewCommands.afterApply(command)
    }

    /**
     * Each of the three lists may be null and is passed on unchanged, null included.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>?, val archivedChildren: List<Child>?, val deletedChildren: List<Child>?) : ViewCommand<ClosureDatesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
    }

    /**
     * This method and the ones after it are not declared in ClosureDatesContract, so they come
     * from BaseContract, and they are recorded the same way.
     */
    override fun onGotChildren(activeChildren: List<Child>?, archivedChildren: List<Child>?, deletedChildren: List<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * This String overload has its own class, though it shares the tag onGotChildren with the list
     * version.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<ClosureDatesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.onGotChildren(result)
    }

    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.onGotChildren(result)
        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<ClosureDatesContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.onGotRooms(result)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.onGotRooms(result)
        viewCommands.afterApply(command)
    }

    /**
     * The method names its parameter rooms while the command stores it as result; both hold the
     * same list.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<ClosureDatesContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.showRoomsResult(result)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.showRoomsResult(rooms)
        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<ClosureDatesContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.showAdminsResult(result)
    }

    override fun showAdminsResult(admins: List<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.showAdminsResult(admins)
        viewCommands.afterApply(command)
    }

    /**
     * BaseChild<*> accepts children with any type argument, so a mixed list passes through as is.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<ClosureDatesContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ClosureDatesContract) = contract.showChildrenResult(result)
    }

    override fun showChildrenResult(children: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (contract in views) contract.showChildrenResult(children)
        viewCommands.afterApply(command)
    }
}
