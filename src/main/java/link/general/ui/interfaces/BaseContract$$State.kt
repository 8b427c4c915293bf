/*
 * Records each BaseContract call as a Moxy ViewCommand and forwards it to every attached view, so
 * a view that attaches later gets the same calls replayed. Each method builds its command and
 * passes it to viewCommands.beforeApply, which queues it. If no view is attached it stops there;
 * otherwise it calls the method on each view and then afterApply. Every command uses
 * AddToEndSingleStrategy, which keeps only the newest command of its kind, placed at the end of
 * the queue. The inner command classes hold the arguments and make the call again in apply.
 */
package link.general.ui.interfaces

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `BaseContract$$State` : MvpViewState<BaseContract>(), BaseContract {

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        // The command is queued before the view check, so the result is kept when no view is
        // attached yet and is replayed once one attaches.
        viewCommands.beforeApply(command)

        // afterApply is not reached in this case, but the command is already queued by
        // beforeApply.
        if (hasNotView()) return

        views.forEach {
            it.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {

        // Show and hide progress are separate command kinds, so neither replaces the other; both
        // can sit in the queue and replay in order.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        // Only the latest error string is kept for replay, since a new ShowErrorCommand replaces
        // the earlier one.
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        // The three lists travel in one command, so replay hands them back together in a single
        // call.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // The String overload uses its own command class, OnGotChildren1Command, separate from the
        // three-list OnGotChildrenCommand, though both carry the tag onGotChildren.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        // Here the rooms arrive as a raw String, beside the typed list that showRoomsResult
        // delivers.
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Stores the list reference it is given, and replay passes that same reference back unchanged.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<BaseContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        /**
         * apply runs when the command is replayed to a view and makes the call again with the
         * stored arguments.
         */
        override fun apply(contract: BaseContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<BaseContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: BaseContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<BaseContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: BaseContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<BaseContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: BaseContract) {
            contract.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<BaseContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: BaseContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>)
        : ViewCommand<BaseContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: BaseContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String)
        : ViewCommand<BaseContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: BaseContract) {
            contract.showError(error)
        }
    }

    /**
     * This command carries no arguments, so replay just calls hideProgress.
     */
    inner class HideProgressCommand : ViewCommand<BaseContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BaseContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<BaseContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: BaseContract) {
            contract.showProgress()
        }
    }
}
