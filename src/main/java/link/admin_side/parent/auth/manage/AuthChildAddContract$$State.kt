/*
 * Moxy view state for the collector screen: each contract call is wrapped in a command object,
 * passed to the command queue and then forwarded to every attached view. Because the queue sees
 * the command before the no-view check, calls made while no view is attached are still kept and
 * later replayed through each command's apply. All commands use AddToEndSingleStrategy, so a newer
 * call of the same command class replaces an older one in the queue, and replay gives only the
 * latest state for each kind.
 */
package link.admin_side.parent.auth.manage

import link.admin_side.children.data.Child
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so the presenter's calls land here rather than on a view
 * directly.
 */
class `AuthChildAddContract$$State` : MvpViewState<AuthChildAddContract>(), AuthChildAddContract {

    override fun showChildrenResult(result: List<BaseChild<*>?>?) {
        val command = ShowChildrenResultCommand(result)
        // beforeApply runs the strategy on the queue; it must come before the view check so that
        // the call survives for views that attach later.
        viewCommands.beforeApply(command)
        // With no attached view the call is only queued, and afterApply is skipped.
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.showChildrenResult(result)
        }
        // afterApply runs only after the views have been called, so the strategy acts on the queue
        // once delivery is done.
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom?>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin?>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Carries two values, the record and its child, which the command replays together.
     */
    override fun onViewAuthResult(
        inner: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner?,
        child: BaseChild<*>?
    ) {
        val command = OnViewAuthResultCommand(inner, child)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.onViewAuthResult(inner, child)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Queued like any other call, so a view that attaches after the save still receives onSaved.
     */
    override fun onSaved() {
        val command = OnSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.onSaved()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(e: String) {
        val command = ShowErrorCommand(e)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.showError(e)
        }
        viewCommands.afterApply(command)
    }

    /**
     * All three lists go into one command, so a replay restores the active, archived and deleted
     * sets together.
     */
    override fun onGotChildren(
        activeChildren: List<Child?>?,
        archivedChildren: List<Child?>?,
        deletedChildren: List<Child?>?
    ) {
        val command = OnGotChildrenCommand(
            activeChildren,
            archivedChildren,
            deletedChildren
        )
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes a string and gets its own command class, OnGotChildren1Command, because
     * one scope cannot declare two OnGotChildrenCommand classes.
     */
    override fun onGotChildren(e: String?) {
        val command = OnGotChildren1Command(e)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.onGotChildren(e)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(e: String?) {
        val command = OnGotRoomsCommand(e)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (viewAction in views) {
            viewAction.onGotRooms(e)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each command keeps the call's arguments so that apply can repeat the exact call on a view
     * attached later.
     */
    inner class ShowChildrenResultCommand(
        val result: List<BaseChild<*>?>?
    ) : ViewCommand<AuthChildAddContract>(
        "showChildrenResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.showChildrenResult(result)
        }
    }

    inner class ShowRoomsResultCommand(
        val result: List<BaseRoom?>?
    ) : ViewCommand<AuthChildAddContract>(
        "showRoomsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(
        val result: List<Admin?>?
    ) : ViewCommand<AuthChildAddContract>(
        "showAdminsResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.showAdminsResult(result)
        }
    }

    /**
     * The fields follow the argument order of onViewAuthResult, and apply passes them through
     * unchanged.
     */
    inner class OnViewAuthResultCommand(
        val innerChild: AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner?,
        val child: BaseChild<*>?
    ) : ViewCommand<AuthChildAddContract>(
        "onViewAuthResult", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.onViewAuthResult(innerChild, child)
        }
    }

    /**
     * Takes no arguments, so every instance is interchangeable, and the strategy keeps at most
     * one.
     */
    inner class OnSavedCommand : ViewCommand<AuthChildAddContract>(
        "onSaved", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.onSaved()
        }
    }

    /**
     * Show and hide progress are separate classes, so queuing one does not remove the other. After
     * the calls show, hide, show, the queue holds hide and then show, so a newly attached view
     * ends with progress shown.
     */
    inner class ShowProgressCommand : ViewCommand<AuthChildAddContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<AuthChildAddContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.hideProgress()
        }
    }

    inner class ShowErrorCommand(
        val error: String
    ) : ViewCommand<AuthChildAddContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.showError(error)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child?>?,
        val archivedChildren: List<Child?>?,
        val deletedChildren: List<Child?>?
    ) : ViewCommand<AuthChildAddContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares its tag with OnGotChildrenCommand but is a separate class, so its queue entry is kept
     * apart from the three-list one.
     */
    inner class OnGotChildren1Command(
        val result: String?
    ) : ViewCommand<AuthChildAddContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.onGotChildren(result)
        }
    }

    /**
     * Carries only a string; it is the rooms counterpart of OnGotChildren1Command.
     */
    inner class OnGotRoomsCommand(
        val result: String?
    ) : ViewCommand<AuthChildAddContract>(
        "onGotRooms", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewAction: AuthChildAddContract) {
            viewAction.onGotRooms(result)
        }
    }
}
