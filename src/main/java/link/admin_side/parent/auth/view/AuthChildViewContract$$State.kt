/*
 * Sits between the presenter and its attached views. Each contract method wraps its arguments in a
 * command, files it in viewCommands, forwards the call to every attached view, then calls
 * afterApply. The queue keeps the commands, so a view that attaches later can be brought up to
 * date by replaying each command's apply. All commands use AddToEndSingleStrategy, so a new call
 * replaces the queued earlier command of the same kind and moves to the end.
 */
package link.admin_side.parent.auth.view

import link.admin_side.children.data.Child
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `AuthChildViewContract$$State` : MvpViewState<AuthChildViewContract>(), AuthChildViewContract {

    override fun showProgress() {
        val command = ShowProgressCommand()
        // The command is queued before anything else, so it is kept for replay even when no view
        // is attached and the method returns early below.
        viewCommands.beforeApply(command)

        // With no attached view nobody can be called now; the queued command reaches a view when
        // one attaches.
        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showProgress()
        }

        // Lets the strategy act once the call has been delivered; this step runs only when at
        // least one view got the call.
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate command kinds, so both stay queued in the order of their latest
     * calls: show, hide, show leaves hide then show, and a view that attaches then ends with
     * progress shown.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: MutableList<Child>,
                               archivedChildren: MutableList<Child>,
                               deletedChildren: MutableList<Child>) {
        // The command holds the three lists by reference, so changes made to them after this call
        // also show when it is replayed.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(error: String?) {
        // This error-only overload has its own command class, so its queued entry does not replace
        // the three-list one; both are replayed, in the order they were last called.
        val command = OnGotChildren1Command(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onGotChildren(error)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(error: String?) {
        val command = OnGotRoomsCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onGotRooms(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null result is queued and forwarded unchanged.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both arguments go to the views as received, nulls included.
     */
    override fun onViewAuthResult(innerChild: AuthChildInner?, child: BaseChild<*>?) {
        val command = OnViewAuthResultCommand(innerChild, child)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }
        for (v in views) {
            v.onViewAuthResult(innerChild, child)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each inner command keeps the call's arguments and repeats that call on a given view in
     * apply; the string is its tag.
     */
    inner class ShowProgressCommand : ViewCommand<AuthChildViewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<AuthChildViewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<AuthChildViewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<AuthChildViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Shares its tag with OnGotChildrenCommand but is a different class.
     */
    inner class OnGotChildren1Command(val result: String?) : ViewCommand<AuthChildViewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<AuthChildViewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<AuthChildViewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<AuthChildViewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<AuthChildViewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.showChildrenResult(result)
        }
    }

    inner class OnViewAuthResultCommand(val innerChild: AuthChildInner?, val child: BaseChild<*>?) : ViewCommand<AuthChildViewContract>("onViewAuthResult", AddToEndSingleStrategy::class.java) {
        override fun apply(v: AuthChildViewContract) {
            v.onViewAuthResult(innerChild, child)
        }
    }
}
