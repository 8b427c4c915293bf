/*
 * Records every call made to the invoice overview contract, including the ones inherited from
 * BaseContract, and forwards it to the attached Moxy views. Each method wraps its arguments in an
 * inner ViewCommand and passes it to viewCommands.beforeApply, where AddToEndSingleStrategy stores
 * it in the replay queue. It then calls the same method on every attached view and finishes with
 * afterApply. A view that attaches later gets the stored commands through their apply methods, so
 * it sees the latest result of each kind without the presenter calling again.
 */
package link.admin_side.accounts.invoices.additionalOverviw

import link.admin_side.accounts.invoices.data.MonthlyInvoicesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so callers can hold it in place of a view; MvpViewState supplies
 * viewCommands, views and hasNotView.
 */
class `InvoicingMonthlyOverviewContract$$State` : MvpViewState<InvoicingMonthlyOverviewContract>(),
    InvoicingMonthlyOverviewContract {
    override fun showResult(data: MonthlyInvoicesResponse) {
        val command = ShowResultCommand(data)
        // The command is queued before the no-view check, so a result that arrives while no view
        // is attached is still delivered on replay; a newer showResult replaces the older one
        // rather than piling up.
        viewCommands.beforeApply(command)

        // With no views attached this returns before afterApply, and the queued command reaches a
        // view only by replay.
        if (hasNotView()) {
            return
        }

        // Attached views get the call directly; the command's apply runs only when the queue is
        // replayed.
        views.forEach {
            it.showResult(data)
        }

        // For AddToEndSingleStrategy afterApply does nothing further, so the command stays queued
        // for views that attach later.
        viewCommands.afterApply(command)
    }

    override fun showUpdateStatusResult(invoiceId: Long, status: String) {
        // AddToEndSingleStrategy replaces by command class, not by argument, so status updates for
        // invoices 7 then 9 leave only invoice 9's update to replay.
        val command = ShowUpdateStatusResultCommand(invoiceId, status)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showUpdateStatusResult(invoiceId, status)
        }

        viewCommands.afterApply(command)
    }

    override fun showUpdateDueNoteResult(invoiceId: Long, status: String) {
        // The same per-class replacement applies: only the latest due-note result survives for
        // replay, whatever its invoiceId, and its value travels in a parameter named status.
        val command = ShowUpdateDueNoteResultCommand(invoiceId, status)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showUpdateDueNoteResult(invoiceId, status)
        }

        viewCommands.afterApply(command)
    }

    override fun showUpdateCompletionResult(invoiceId: Long, isComplete: Boolean) {
        // isComplete is kept in the command, so replay restores only the last completion flag
        // sent, and only for the last invoice.
        val command = ShowUpdateCompletionResultCommand(invoiceId, isComplete)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showUpdateCompletionResult(invoiceId, isComplete)
        }

        viewCommands.afterApply(command)
    }

    override fun showDeleteSuccess(invoiceId: Long) {
        // Only the most recent deletion is kept, so a view that attaches after two deletions hears
        // only about the second.
        val command = ShowDeleteSuccessCommand(invoiceId)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showDeleteSuccess(invoiceId)
        }

        viewCommands.afterApply(command)
    }

    /**
     * ShowProgressCommand and HideProgressCommand are different classes, so the queue can hold one
     * of each, and each new call moves its class to the end: show, hide, show leaves hide then
     * show, so a new view ends up showing progress.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error message is replayed; a new error drops the earlier one from the queue.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The three lists are held by reference in the command, so any changes made to them after this
     * call are what a later replay passes to the view.
     */
    override fun onGotChildren(active: MutableList<Child>, archived: MutableList<Child>, deleted: MutableList<Child>) {
        val command = OnGotChildrenCommand(active, archived, deleted)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.onGotChildren(active, archived, deleted)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload has its own command class, so it does not replace a queued three-list
     * OnGotChildrenCommand even though both carry the tag onGotChildren; replay can deliver both,
     * in queue order.
     */
    override fun onGotChildren(error: String) {
        val command = OnGotChildren1Command(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.onGotChildren(error)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(error: String) {
        val command = OnGotRoomsCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.onGotRooms(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Like the children lists, this result list is held by reference and handed to the view again
     * unchanged on replay.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command keeps its constructor arguments and calls the matching view method in
     * apply when Moxy replays the queue; the string given to ViewCommand is the command's tag, and
     * the strategy class decides how it is queued.
     */
    inner class ShowResultCommand(val data: MonthlyInvoicesResponse) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showResult(data)
        }
    }

    inner class ShowUpdateStatusResultCommand(val invoiceId: Long, val status: String) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showUpdateStatusResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showUpdateStatusResult(invoiceId, status)
        }
    }

    inner class ShowUpdateDueNoteResultCommand(val invoiceId: Long, val status: String) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showUpdateDueNoteResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showUpdateDueNoteResult(invoiceId, status)
        }
    }

    /**
     * The arguments are split over lines only for length; this command behaves like the others.
     */
    inner class ShowUpdateCompletionResultCommand(val invoiceId: Long, val isComplete: Boolean) :
        ViewCommand<InvoicingMonthlyOverviewContract>(
            "showUpdateCompletionResult",
            AddToEndSingleStrategy::class.java
        ) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showUpdateCompletionResult(invoiceId, isComplete)
        }
    }

    inner class ShowDeleteSuccessCommand(val invoiceId: Long) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showDeleteSuccess", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showDeleteSuccess(invoiceId)
        }
    }

    /**
     * Holds no arguments, so replaying it simply calls showProgress again.
     */
    inner class ShowProgressCommand :
        ViewCommand<InvoicingMonthlyOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand :
        ViewCommand<InvoicingMonthlyOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showError(error)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ) : ViewCommand<InvoicingMonthlyOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * apply calls the single-string overload of onGotChildren; the field is named result but holds
     * the value passed as error.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<InvoicingMonthlyOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * The string given to onGotRooms is kept as result and passed back unchanged on replay.
     */
    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<InvoicingMonthlyOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    /**
     * BaseChild<*> accepts children with any type argument, and the list is replayed exactly as
     * passed.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) :
        ViewCommand<InvoicingMonthlyOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: InvoicingMonthlyOverviewContract) {
            view.showChildrenResult(result)
        }
    }

}
