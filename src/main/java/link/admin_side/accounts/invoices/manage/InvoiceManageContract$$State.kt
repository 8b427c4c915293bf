/*
 * Records every call made on the invoice-manage view as a Moxy command and forwards it to each
 * attached view. Each method builds a command that holds its arguments and passes it to
 * viewCommands.beforeApply so the strategy can queue it. Then, only when a view is attached, it
 * calls the same method on every view and finishes with afterApply. Because the command is queued
 * before the view check, calls made while no view is attached are kept and replayed when one
 * attaches. All commands use AddToEndSingleStrategy, so the queue holds the latest command of each
 * class rather than every call.
 */
package link.admin_side.accounts.invoices.manage

import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Moxy keeps the attached views in views and the queued commands in viewCommands, both from
 * MvpViewState; the overrides below read both and add no state of their own.
 */
class `InvoiceManageContract$$State` : MvpViewState<InvoiceManageContract>(), InvoiceManageContract {
    /**
     * Show and hide progress use separate command classes, so both can sit in the queue at once;
     * each new call moves its command to the end, so a view attached later replays them in the
     * order of their latest calls and ends in the last requested state.
     */
    override fun showProgress() {
        val evt = ShowProgressCommand()
        viewCommands.beforeApply(evt)
        // With no view attached the method stops here; the queued command is then the only record
        // of the call and reaches the view when one attaches.
        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }
        // Runs only after every attached view has handled the call.
        viewCommands.afterApply(evt)
    }

    override fun hideProgress() {
        val evt = HideProgressCommand()
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(evt)
    }

    /**
     * The error stays queued until another showError replaces it, so a view that attaches later
     * shows the most recent error again.
     */
    override fun showError(error: String) {
        val evt = ShowErrorCommand(error)
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(evt)
    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        suspendedChildren: List<Child>
    ) {
        // The third list arrives as suspendedChildren but is stored in the command's
        // deletedChildren field; only its position links the two.
        val evt = OnGotChildrenCommand(activeChildren,archivedChildren, suspendedChildren)
        viewCommands.beforeApply(evt)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, suspendedChildren)
        }
        viewCommands.afterApply(evt)
    }

    override fun onGotChildren(result: String) {
        // This is a separate command class from the list overload's, although both pass the tag
        // "onGotChildren".
        val evt = OnGotChildren1Command(result)
        viewCommands.beforeApply(evt)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(evt)
    }

    override fun onGotRooms(result: String) {
        val evt = OnGotRoomsCommand(result)
        viewCommands.beforeApply(evt)

        if (hasNotView()) return

        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(evt)
    }

    override fun showRoomsResult(rooms: List<BaseRoom>) {
        val evt = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(evt)

        if (hasNotView()) return

        for (view in views) {
            view.showRoomsResult(rooms)
        }
        viewCommands.afterApply(evt)
    }

    /**
     * The list may contain null admins; they are queued and passed on unchanged.
     */
    override fun showAdminsResult(result: List<Admin?>) {
        val evt = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(evt)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val evt = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(evt)
    }

    /**
     * A null response is queued and forwarded like any other value.
     */
    override fun showInvoiceResult(data: InvoicesManageResponse?) {
        val evt = ShowInvoiceResultCommand(data)
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.showInvoiceResult(data)
        }
        viewCommands.afterApply(evt)
    }

    /**
     * onSuccess stays queued after it is delivered, so a view that attaches later receives it
     * again.
     */
    override fun onSuccess() {
        val evt = OnSuccessCommand()
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.onSuccess()
        }
        viewCommands.afterApply(evt)
    }

    /**
     * onNumberAvailable and onNumberExists use different command classes, so a later call to one
     * does not displace the other from the queue.
     */
    override fun onNumberAvailable(number: String) {
        val evt = OnNumberAvailableCommand(number)
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.onNumberAvailable(number)
        }
        viewCommands.afterApply(evt)
    }

    override fun onNumberExists(errorMsg: String) {
        val evt = OnNumberExistsCommand(errorMsg)
        viewCommands.beforeApply(evt)
        if (hasNotView()) return

        for (view in views) {
            view.onNumberExists(errorMsg)
        }
        viewCommands.afterApply(evt)
    }

    /**
     * Each command class stores the arguments of one call, and its apply repeats that call on the
     * view it is given; Moxy calls apply when it replays the queue to a newly attached view. The
     * first constructor argument is the command's tag. The second names the strategy that decides
     * what happens to commands already queued.
     */
    inner class ShowProgressCommand : ViewCommand<InvoiceManageContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<InvoiceManageContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<InvoiceManageContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.showError(error)
        }
    }

    /**
     * These field names differ from the parameter names of onGotChildren above, but apply passes
     * the lists on in the same order.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>) : ViewCommand<InvoiceManageContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<InvoiceManageContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<InvoiceManageContract>(
        "onGotRooms", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<InvoiceManageContract>(
        "showRoomsResult", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin?>) : ViewCommand<InvoiceManageContract>(
        "showAdminsResult", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<InvoiceManageContract>(
        "showChildrenResult", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.showChildrenResult(result)
        }
    }

    inner class ShowInvoiceResultCommand(val data: InvoicesManageResponse?) : ViewCommand<InvoiceManageContract>(
        "showInvoiceResult", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.showInvoiceResult(data)
        }
    }

    inner class OnSuccessCommand : ViewCommand<InvoiceManageContract>(
        "onSuccess", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.onSuccess()
        }
    }

    inner class OnNumberAvailableCommand(val number: String) : ViewCommand<InvoiceManageContract>(
        "onNumberAvailable", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.onNumberAvailable(number)
        }
    }

    inner class OnNumberExistsCommand(val errorMsg: String) : ViewCommand<InvoiceManageContract>(
        "onNumberExists", AddToEndSingleStrategy::class.java){

        override fun apply(mvpView: InvoiceManageContract) {
            mvpView.onNumberExists(errorMsg)
        }
    }
}
