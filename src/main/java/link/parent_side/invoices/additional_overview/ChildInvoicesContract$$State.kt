/*
 * Records and relays the calls a presenter makes on its ChildInvoicesContract views. Each contract
 * method builds a command holding its arguments and hands it to viewCommands first. If any view is
 * attached, it then calls the same method on each view and reports the command through afterApply.
 * Commands use AddToEndSingleStrategy, so the recorded state keeps the latest command of each kind
 * at its end, and a view attaching later gets that state replayed through each command's apply.
 */
package link.parent_side.invoices.additional_overview

import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself so the presenter calls it as it would a single view, while the
 * attached views sit in the inherited views collection.
 */
class `ChildInvoicesContract$$State` : MvpViewState<ChildInvoicesContract>(), ChildInvoicesContract {

    /**
     * Keeps the response given to showResult so the same call can be repeated on a view that
     * attaches later; its tag is the method name.
     */
    inner class ShowResultCommand internal constructor(val data: MonthlyInvoicesResponse?) : ViewCommand<ChildInvoicesContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showResult(data)
        }
    }

    override fun showResult(data: MonthlyInvoicesResponse?) {
        val command = ShowResultCommand(data)
        // Recording comes before the view check, so a call made while no view is attached is not
        // lost but replayed on attach.
        viewCommands.beforeApply(command)
        // With no view there is nothing to call now and afterApply is skipped; the recorded
        // command stands in for the missed call.
        if (hasNotView()) return
        for (contract in views) {
            contract.showResult(data)
        }
        // Reached only after every attached view got the call.
        viewCommands.afterApply(command)
    }

    /**
     * A later status update replaces an earlier one in the state, e.g. updates for invoice 5 then
     * invoice 7 leave only invoice 7's command for a new view.
     */
    inner class ShowUpdateStatusResultCommand internal constructor(val invoiceId: Long, val status: String) : ViewCommand<ChildInvoicesContract>("showUpdateStatusResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showUpdateStatusResult(invoiceId, status)
        }
    }

    override fun showUpdateStatusResult(invoiceId: Long, status: String) {
        val command = ShowUpdateStatusResultCommand(invoiceId, status)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showUpdateStatusResult(invoiceId, status)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Takes no arguments and follows the same record-then-deliver flow as showResult.
     */
    inner class ShowProgressCommand internal constructor() : ViewCommand<ChildInvoicesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Kept as its own command beside the show one, e.g. show, hide, show leaves hide then show in
     * the state, so a new view ends up showing progress.
     */
    inner class HideProgressCommand internal constructor() : ViewCommand<ChildInvoicesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the error text; a new error replaces the previous one, so replay shows only the latest
     * message.
     */
    inner class ShowErrorCommand internal constructor(val error: String) : ViewCommand<ChildInvoicesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the three children lists as given, any of them possibly null, and passes them in the
     * same active, archived, deleted order.
     */
    inner class OnGotChildrenCommand internal constructor(val activeChildren: List<Child>?, val archivedChildren: List<Child>?, val deletedChildren: List<Child>?) : ViewCommand<ChildInvoicesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChildren: List<Child>?, archivedChildren: List<Child>?, deletedChildren: List<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Command for the String overload of onGotChildren; it shares the onGotChildren tag with the
     * list overload but is a class of its own.
     */
    inner class OnGotChildren1Command internal constructor(val result: String?) : ViewCommand<ChildInvoicesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.onGotChildren(result)
        }
    }

    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Passes the raw result string, null allowed, to each view unchanged.
     */
    inner class OnGotRoomsCommand internal constructor(val result: String?) : ViewCommand<ChildInvoicesContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.onGotRooms(result)
        }
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Room list for the views, null allowed; replay repeats only the last list given.
     */
    inner class ShowRoomsResultCommand internal constructor(val result: List<BaseRoom>?) : ViewCommand<ChildInvoicesContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Admin list result; like the room and children lists it may be null and only the latest is
     * replayed.
     */
    inner class ShowAdminsResultCommand internal constructor(val result: List<Admin>?) : ViewCommand<ChildInvoicesContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand internal constructor(val result: List<BaseChild<*>>?) : ViewCommand<ChildInvoicesContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ChildInvoicesContract) {
            contract.showChildrenResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }
}
