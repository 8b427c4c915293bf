/*
 * Moxy view-state proxy for AuthChildrenOverviewView. Each method wraps its arguments in a command
 * object and hands it to the command queue via beforeApply. It then forwards the call to every
 * attached view and finishes with afterApply. When no view is attached, the method stops after
 * beforeApply, so the command stays queued and is replayed when a view attaches. Every command
 * uses AddToEndSingleStrategy, under which a new command replaces an earlier queued one of the
 * same kind and goes to the end, so the queue holds only the latest call of each kind.
 */
package link.admin_side.parent.auth.overview

import link.admin_side.children.data.Child
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * @suppress
 */
open class `AuthChildrenOverviewView$$State` : MvpViewState<AuthChildrenOverviewView>(), AuthChildrenOverviewView {

    /**
     * The list, which may be null or hold nulls, is stored by reference in the command. Changes
     * made to that list after this call therefore show up when the command is replayed.
     */
    override fun showAuthListResult(result: List<AuthChildrenItems.AuthChildrenItem?>?) {
        val currentViewCommand = ShowAuthListResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        // This early return skips afterApply only. The command was already queued by beforeApply,
        // so a view attaching later still gets it.
        if (hasNotView()) return
        // Every attached view receives the same call, in the iteration order of views.
        for (view in views) {
            view.showAuthListResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * This method takes no arguments, so replaying the command only repeats the notice that a
     * removal finished.
     */
    override fun showRemoveAuthResult() {
        val currentViewCommand = ShowRemoveAuthResultCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showRemoveAuthResult()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Show and hide are separate commands, so both can sit in the queue, and each new one moves to
     * the end. For example, if a request showed progress and then hid it, a newly attached view
     * replays show and then hide, and ends with progress hidden.
     */
    override fun showProgress() {
        val currentViewCommand = ShowProgressCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun hideProgress() {
        val currentViewCommand = HideProgressCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The error text is kept so a view attaching later still sees the latest error.
     */
    override fun showError(error: String) {
        val currentViewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showError(error)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * onGotChildren is overloaded. This overload, with three lists, uses OnGotChildrenCommand,
     * while the String overload uses its own class, so the two are queued as separate commands.
     */
    override fun onGotChildren(activeChildren: MutableList<Child?>, archivedChildren: MutableList<Child?>, deletedChildren: MutableList<Child?>) {
        val currentViewCommand = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun onGotChildren(result: String?) {
        val currentViewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotChildren(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The raw String result is kept as is and is not parsed here.
     */
    override fun onGotRooms(result: String?) {
        val currentViewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.onGotRooms(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom?>) {
        val currentViewCommand = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showAdminsResult(result: MutableList<Admin?>) {
        val currentViewCommand = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The list of BaseChild with a star type is passed through unchanged to each view.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>?>) {
        val currentViewCommand = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (view in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Holds the argument captured at call time, so apply can repeat the exact call on a view that
     * attaches later.
     */
    inner class ShowAuthListResultCommand constructor(
            result: List<AuthChildrenItems.AuthChildrenItem?>?
    ): ViewCommand<AuthChildrenOverviewView>("showAuthListResult", AddToEndSingleStrategy::class.java) {
        val result: List<AuthChildrenItems.AuthChildrenItem?>? = result
        override fun apply(view: AuthChildrenOverviewView) {
            view.showAuthListResult(result)
        }
    }

    inner class ShowRemoveAuthResultCommand constructor(): ViewCommand<AuthChildrenOverviewView>("showRemoveAuthResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showRemoveAuthResult()
        }
    }

    inner class ShowProgressCommand constructor(): ViewCommand<AuthChildrenOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.showProgress()
        }
    }

    inner class HideProgressCommand constructor(): ViewCommand<AuthChildrenOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: AuthChildrenOverviewView) {
            view.hideProgress()
        }
    }

    inner class ShowErrorCommand constructor(
            error: String
    ): ViewCommand<AuthChildrenOverviewView>("showError", AddToEndSingleStrategy::class.java) {
        val error: String = error
        override fun apply(view: AuthChildrenOverviewView) {
            view.showError(error)
        }
    }

    /**
     * All three lists are held by reference and replayed together in one call.
     */
    inner class OnGotChildrenCommand constructor(
            activeChildren: MutableList<Child?>,
            archivedChildren: MutableList<Child?>,
            deletedChildren: MutableList<Child?>
    ): ViewCommand<AuthChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        val activeChildren: MutableList<Child?> = activeChildren
        val archivedChildren: MutableList<Child?> = archivedChildren
        val deletedChildren: MutableList<Child?> = deletedChildren
        override fun apply(view: AuthChildrenOverviewView) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares the tag onGotChildren with OnGotChildrenCommand but is a different class, and it
     * calls the String overload.
     */
    inner class OnGotChildren1Command constructor(
            result: String?
    ): ViewCommand<AuthChildrenOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {
        val result: String? = result
        override fun apply(view: AuthChildrenOverviewView) {
            view.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand constructor(
            result: String?
    ): ViewCommand<AuthChildrenOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java) {
        val result: String? = result
        override fun apply(view: AuthChildrenOverviewView) {
            view.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand constructor(
            result: MutableList<BaseRoom?>
    ): ViewCommand<AuthChildrenOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        val result: MutableList<BaseRoom?> = result
        override fun apply(view: AuthChildrenOverviewView) {
            view.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand constructor(
            result: MutableList<Admin?>
    ): ViewCommand<AuthChildrenOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        val result: MutableList<Admin?> = result
        override fun apply(view: AuthChildrenOverviewView) {
            view.showAdminsResult(result)
        }
    }

    /**
     * The last command class; its apply replays showChildrenResult with the stored list.
     */
    inner class ShowChildrenResultCommand constructor(
            result: MutableList<BaseChild<*>?>
    ): ViewCommand<AuthChildrenOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        val result: MutableList<BaseChild<*>?> = result
        override fun apply(view: AuthChildrenOverviewView) {
            view.showChildrenResult(result)
        }
    }
}
