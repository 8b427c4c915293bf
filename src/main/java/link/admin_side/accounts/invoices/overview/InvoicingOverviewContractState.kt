/*
 * Moxy view state for InvoicingOverviewContract. Each override wraps its arguments in a matching
 * ViewCommand and records it in viewCommands. If views are attached, it forwards the call to each
 * of them and then marks the command applied. With no view attached it returns right after
 * recording, so the stored command can be replayed through its apply method once a view attaches.
 * Every command uses AddToEndSingleStrategy, so the queue keeps only the latest call of each
 * command kind instead of a growing history.
 */
package link.admin_side.accounts.invoices.overview

import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `InvoicingOverviewContract$$State` : MvpViewState<InvoicingOverviewContract>(), InvoicingOverviewContract {

    override fun showResult(invoicesResponse: InvoicesResponse?) {
        val viewCommand = ShowResultCommand(invoicesResponse)
        // Recording comes first so the command is kept even when no view is attached yet.
        viewCommands.beforeApply(viewCommand)

        // With no views the method stops here, afterApply is skipped, and the command stays queued
        // for replay.
        if (hasNotView()) return

        for (contract in views) {
            contract.showResult(invoicesResponse)
        }

        // afterApply runs only once every attached view has handled the call.
        viewCommands.afterApply(viewCommand)
    }

    /**
     * This command has no arguments, so replaying it only repeats the notification itself.
     */
    override fun showUpdateStatusResult() {
        val viewCommand = ShowUpdateStatusResultCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showUpdateStatusResult()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * showProgress and hideProgress use separate command classes, so the queue can hold one of
     * each. It orders them by their last call, so a replay ends with whichever was called last.
     */
    override fun showProgress() {
        val viewCommand = ShowProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun hideProgress() {
        val viewCommand = HideProgressCommand()
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * The message is stored in ShowErrorCommand, so an error raised while no view is attached
     * still reaches the next view that attaches.
     */
    override fun showError(error: String) {
        val viewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(viewCommand)
    }
    /**
     * There are two onGotChildren overloads, one taking three child lists and one taking a single
     * string. Each has its own command class.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val viewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(viewCommand)
    }
    override fun onGotChildren(result: String) {
        val viewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotChildren(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>){
        val viewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showChildrenResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun onGotRooms(result: String){
        val viewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.onGotRooms(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showRoomsResult(result: List<BaseRoom>){
        val viewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showRoomsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val viewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(viewCommand)

        if (hasNotView()) return

        for (contract in views) {
            contract.showAdminsResult(result)
        }

        viewCommands.afterApply(viewCommand)
    }

    /**
     * Each inner command keeps the arguments of the original call. Its apply method calls the same
     * contract method with them, which is how queued calls reach a view during replay.
     */
    inner class ShowResultCommand(val response: InvoicesResponse?)
        : ViewCommand<InvoicingOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {

        /**
         * A null response is stored and passed on unchanged.
         */
        override fun apply(contract: InvoicingOverviewContract) {
            contract.showResult(response)
        }
    }

    /**
     * Commands without arguments carry only their tag and strategy.
     */
    inner class ShowUpdateStatusResultCommand()
        : ViewCommand<InvoicingOverviewContract>("showUpdateStatusResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.showUpdateStatusResult()
        }
    }

    inner class ShowProgressCommand()
        : ViewCommand<InvoicingOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand()
        : ViewCommand<InvoicingOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<InvoicingOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>)
        : ViewCommand<InvoicingOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This command shares the tag onGotChildren with OnGotChildrenCommand but is a separate class,
     * holding the string overload's argument.
     */
    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<InvoicingOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<InvoicingOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<InvoicingOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<InvoicingOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    /**
     * Holds the list of BaseChild items passed to showChildrenResult, for replay to a view that
     * attaches later.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<InvoicingOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: InvoicingOverviewContract) {
            contract.showChildrenResult(result)
        }
    }
}
