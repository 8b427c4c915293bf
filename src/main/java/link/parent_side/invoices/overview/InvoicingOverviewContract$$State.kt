/*
 * Records each call made on the view as a command object, queues it, and passes it on to whichever
 * views are attached, so that a view attaching later can be replayed the recorded calls. Each
 * contract method builds its matching inner command and hands it to viewCommands.beforeApply,
 * which queues it under AddToEndSingleStrategy. The method then calls the same method on each
 * attached view, and finally calls afterApply. The inner command classes hold the call's arguments
 * and repeat the call through apply. The queue in viewCommands is the state that all methods
 * share, so the order of calls on this object is the order in which a view is later replayed them.
 */
package link.parent_side.invoices.overview

import link.admin_side.accounts.invoices.data.InvoicesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Every method below follows the same four steps: build the command, queue it, stop if no view is
 * attached, otherwise call each view.
 */
class `InvoicingOverviewContract$$State` : MvpViewState<InvoicingOverviewContract>(),
    InvoicingOverviewContract {
    /**
     * The command is queued before the view check, so a call made while no view is attached is
     * still kept and later replayed.
     */
    override fun showProgress() {
        val command: ViewCommand<InvoicingOverviewContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        // With no view attached, the method returns without calling afterApply, and only the queue
        // holds the call.
        if (hasNotView()) {
            return
        }
        // Every attached view gets the same call, in the order that views yields them.
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * ShowProgressCommand and HideProgressCommand are different classes, so neither replaces the
     * other. After showProgress, hideProgress, showProgress, the queue keeps hideProgress then
     * showProgress, and a view that attaches again ends up showing progress.
     */
    override fun hideProgress() {
        val command: ViewCommand<InvoicingOverviewContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(message: String) {
        val command: ViewCommand<InvoicingOverviewContract> = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError(message)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three lists are passed on as given, nulls included, and the command stores the same list
     * references.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>?,
        archivedChildren: MutableList<Child>?,
        deletedChildren: List<Child>?
    ) {
        val command: ViewCommand<InvoicingOverviewContract> = OnGotChildrenCommand(
            activeChildren, archivedChildren, deletedChildren
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload queues OnGotChildren1Command, a different class from OnGotChildrenCommand, so
     * a string call and a list call to onGotChildren can both stay queued even though their
     * commands carry the same tag.
     */
    override fun onGotChildren(message: String) {
        val command: ViewCommand<InvoicingOverviewContract> = OnGotChildren1Command(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotChildren(message)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(message: String) {
        val command: ViewCommand<InvoicingOverviewContract> = OnGotRoomsCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.onGotRooms(message)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command: ViewCommand<InvoicingOverviewContract> = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command: ViewCommand<InvoicingOverviewContract> = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command: ViewCommand<InvoicingOverviewContract> = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showResult(response: InvoicesResponse?) {
        val command: ViewCommand<InvoicingOverviewContract> = ShowResultCommand(response)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showResult(response)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest status update stays queued: after updates for invoice 5 and then invoice 9,
     * a view that attaches again is replayed only the invoice 9 call.
     */
    override fun showUpdateStatusResult(invoiceId: Long, status: String) {
        val command: ViewCommand<InvoicingOverviewContract> = ShowUpdateStatusResultCommand(invoiceId, status)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showUpdateStatusResult(invoiceId, status)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The constructor captures the call's argument as a field, and apply repeats the call on the
     * given view during replay.
     */
    inner class ShowResultCommand(@JvmField val response: InvoicesResponse?) : ViewCommand<InvoicingOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showResult(response)
        }
    }

    /**
     * Both the invoice id and the status are kept, so a replay repeats the exact last update.
     */
    inner class ShowUpdateStatusResultCommand(@JvmField val invoiceId: Long, @JvmField val status: String) : ViewCommand<InvoicingOverviewContract>(
        "showUpdateStatusResult", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showUpdateStatusResult(invoiceId, status)
        }
    }

    /**
     * Carries no arguments, so any two instances replay the same call.
     */
    inner class ShowProgressCommand : ViewCommand<InvoicingOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<InvoicingOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.hideProgress()
        }
    }

    inner class ShowErrorCommand(@JvmField val error: String) : ViewCommand<InvoicingOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showError(error)
        }
    }

    /**
     * Null lists are stored as null and reach the view as null on replay.
     */
    inner class OnGotChildrenCommand(
        @JvmField val activeChildren: MutableList<Child>?,
        @JvmField val archivedChildren: MutableList<Child>?,
        @JvmField val deletedChildren: List<Child>?
    ) : ViewCommand<InvoicingOverviewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.onGotChildren(
                activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares the tag "onGotChildren" with OnGotChildrenCommand but is a separate class, and it
     * calls the string overload.
     */
    inner class OnGotChildren1Command(@JvmField val result: String) : ViewCommand<InvoicingOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(@JvmField val result: String) : ViewCommand<InvoicingOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(@JvmField val result: MutableList<BaseRoom>?) :
        ViewCommand<InvoicingOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(@JvmField val result: MutableList<Admin>?) :
        ViewCommand<InvoicingOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showAdminsResult(result)
        }
    }

    /**
     * The list's element type is BaseChild with any type argument, so a replay passes whatever
     * children were given.
     */
    inner class ShowChildrenResultCommand(@JvmField val result: MutableList<BaseChild<*>>?) :
        ViewCommand<InvoicingOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(listContract: InvoicingOverviewContract) {
            listContract.showChildrenResult(result)
        }
    }
}
