/*
 * Records each call made on the invoice-management view as a command object and forwards it to
 * every attached view. Each method wraps its arguments in a matching inner command class and hands
 * it to the command queue before touching any view. It then calls the same method on each attached
 * view and marks the command applied. Because every command uses AddToEndSingleStrategy, the queue
 * keeps only the latest command of each kind, so a view that attaches later is replayed the most
 * recent state for each call rather than the full history.
 */
package link.parent_side.invoices.view

import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ParentInvoiceManageContract$$State` : MvpViewState<ParentInvoiceManageContract>(), ParentInvoiceManageContract {
    /**
     * The command is queued first so it survives even when no view is attached. The early return
     * then skips both the view loop and afterApply, leaving the command pending for replay when a
     * view attaches. The loop variable holds each attached view, not a command.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>) {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>) {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null room list is passed through unchanged, both to the command and to each view.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command: ViewCommand<ParentInvoiceManageContract> = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes a string and is recorded through OnGotChildren1Command, a class separate
     * from the one the three-list overload uses. The two overloads are therefore queued as
     * different kinds of command, even though both carry the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val command: ViewCommand<ParentInvoiceManageContract> = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The three lists are stored by reference in the command, so later changes the caller makes to
     * them are seen when the command is replayed.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child?>,
        archivedChildren: MutableList<Child?>,
        deletedChildren: MutableList<Child?>
    ) {
        val command: ViewCommand<ParentInvoiceManageContract> = OnGotChildrenCommand(
            activeChildren,
            archivedChildren,
            deletedChildren
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error string stays queued.
     */
    override fun showError(error: String) {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are separate classes, so the queue can hold one of each at
     * once. Each new one moves to the end, so showProgress then hideProgress replays as hidden,
     * while a later showProgress replays as showing.
     */
    override fun hideProgress() {
        val command: ViewCommand<ParentInvoiceManageContract> = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * This call takes no arguments, so repeated update results collapse into one queued command,
     * and a view that attaches again is shown the update notice again.
     */
    override fun showUpdateStatusResult() {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowUpdateStatusResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showUpdateStatusResult()
        }
        viewCommands.afterApply(command)
    }

    override fun showInvoiceResult(data: InvoicesManageResponse?) {
        val command: ViewCommand<ParentInvoiceManageContract> = ShowInvoiceResultCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewCommand in views) {
            viewCommand.showInvoiceResult(data)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the possibly null invoice response; apply replays it unchanged onto a view that
     * attaches after the call.
     */
    inner class ShowInvoiceResultCommand internal constructor(val data: InvoicesManageResponse?) :
        ViewCommand<ParentInvoiceManageContract>("showInvoiceResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showInvoiceResult(data)
        }
    }

    inner class ShowUpdateStatusResultCommand : ViewCommand<ParentInvoiceManageContract>(
        "showUpdateStatusResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showUpdateStatusResult()
        }
    }

    inner class ShowProgressCommand : ViewCommand<ParentInvoiceManageContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ParentInvoiceManageContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand internal constructor(val error: String) :
        ViewCommand<ParentInvoiceManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showError(error)
        }
    }

    /**
     * Command for the three-list overload; apply passes the stored lists in the order they were
     * received.
     */
    inner class OnGotChildrenCommand internal constructor(
        val activeChildren: MutableList<Child?>,
        val archivedChildren: MutableList<Child?>,
        val deletedChildren: MutableList<Child?>
    ) : ViewCommand<ParentInvoiceManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Command for the string overload of onGotChildren. Its class, not its tag, is what sets it
     * apart from OnGotChildrenCommand in the queue.
     */
    inner class OnGotChildren1Command internal constructor(val result: String) :
        ViewCommand<ParentInvoiceManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand internal constructor(val result: String) :
        ViewCommand<ParentInvoiceManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand internal constructor(val result: MutableList<BaseRoom>?) :
        ViewCommand<ParentInvoiceManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand internal constructor(val result: MutableList<Admin>) :
        ViewCommand<ParentInvoiceManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showAdminsResult(result)
        }
    }

    /**
     * apply calls the view directly and bypasses this state, so replaying a command does not queue
     * it again.
     */
    inner class ShowChildrenResultCommand internal constructor(val result: MutableList<BaseChild<*>>) :
        ViewCommand<ParentInvoiceManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: ParentInvoiceManageContract) {
            mvpView.showChildrenResult(result)
        }
    }
}
