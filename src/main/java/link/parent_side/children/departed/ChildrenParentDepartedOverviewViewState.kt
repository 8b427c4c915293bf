/*
 * Stands between the presenter and its views: each call is wrapped in a command, recorded in the
 * command queue, then forwarded to every attached view. A view that attaches later receives the
 * queued commands again. Each command class keeps its arguments and re-invokes the matching view
 * method in apply.
 */
package link.parent_side.children.departed

import link.admin_side.children.leaving.overview.models.LeavingChildrenItems

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ChildrenParentDepartedOverviewView$$State` : MvpViewState<ChildrenParentDepartedOverviewView>(), ChildrenParentDepartedOverviewView {

    inner class ShowLeavingChildrenListCommand(val departedChildItem: LeavingChildrenItems.DepartedChildItem?) : ViewCommand<ChildrenParentDepartedOverviewView>("showLeavingChildrenList", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenParentDepartedOverviewView) {
            view.showLeavingChildrenList(departedChildItem)
        }

    }

    inner class ShowDialogRegisterAcceptCommand : ViewCommand<ChildrenParentDepartedOverviewView>("showDialogRegisterAccept", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ChildrenParentDepartedOverviewView) {
            view.showDialogRegisterAccept()
        }

    }

    override fun showDialogRegisterAccept() {
        val command = ShowDialogRegisterAcceptCommand()
        // The command is queued before the view check, so it is kept even when no view is attached
        // and the method returns early.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showDialogRegisterAccept()
        }

        // afterApply runs only once views have received the command, letting its strategy settle
        // what stays in the queue.
        viewCommands.afterApply(command)
    }

    override fun showLeavingChildrenList(departedChildItem: LeavingChildrenItems.DepartedChildItem?) {
        val command = ShowLeavingChildrenListCommand(departedChildItem)
        viewCommands.beforeApply(command)

        // With no view, the list command stays queued so the next attached view is shown the
        // latest list.
        if (hasNotView()) {
            return
        }

        for (view in views) {
            view.showLeavingChildrenList(departedChildItem)
        }

        viewCommands.afterApply(command)
    }

}
