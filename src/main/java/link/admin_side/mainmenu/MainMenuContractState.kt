/*
 * Records the main menu view calls so a Moxy presenter can call the contract whether or not a view
 * is attached. Each override wraps its arguments in a matching inner ViewCommand and registers it
 * with viewCommands. It then calls the same method on every attached view. When no view is
 * attached, the command stays queued, and Moxy replays it through apply() once a view attaches.
 * All commands use AddToEndSingleStrategy, so the queue keeps only the newest command of each
 * class.
 */
package link.admin_side.mainmenu

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

open class `MainMenuContract$$State` : MvpViewState<MainMenuContract>(), MainMenuContract {

    /**
     * Stores the argument so apply() can hand the same string to a view that attaches after the
     * call.
     */
    inner class OnGotAdminsCommand(val rooms: String) : ViewCommand<MainMenuContract>("onGotAdmins", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.onGotAdmins(rooms)
        }
    }

    override fun onGotAdmins(s: String) {
        val command = OnGotAdminsCommand(s)
        // beforeApply must run before the hasNotView check so the command is queued even with no
        // view attached. If it ran after the early return, calls made while the screen is detached
        // would be lost.
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Attached views receive the call directly here, not through apply().
        views.forEach { view ->
            view.onGotAdmins(s)
        }
        // afterApply lets the strategy adjust the queue once delivery is done. On the early return
        // it is not reached, and the command simply remains queued from beforeApply.
        viewCommands.afterApply(command)
    }

    /**
     * Has no fields, so a later showProgress replaces the queued one and only one pending call is
     * replayed.
     */
    inner class ShowProgressCommand : ViewCommand<MainMenuContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate classes, so both can sit in the queue. For example, show, hide,
     * show first leaves [show], then [show, hide], then [hide, show], so on reattach the view ends
     * with progress visible.
     */
    inner class HideProgressCommand : ViewCommand<MainMenuContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * A new error removes the earlier queued ShowErrorCommand, so only the latest text is
     * replayed.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<MainMenuContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.showError(error)
        }
    }

    override fun showError(s: String) {
        val command = ShowErrorCommand(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showError(s)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the three list references as passed, without copying them, and replay hands the view
     * those same lists.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<MainMenuContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload of onGotChildren has its own command class, so its queue entry is separate
     * from OnGotChildrenCommand and both can be replayed, although both carry the tag
     * "onGotChildren".
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<MainMenuContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.onGotChildren(result)
        }
    }

    override fun onGotChildren(s: String) {
        val command = OnGotChildren1Command(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.onGotChildren(s)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps only the newest rooms string for replay.
     */
    inner class OnGotRoomsCommand(val result: String) : ViewCommand<MainMenuContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.onGotRooms(result)
        }
    }

    override fun onGotRooms(s: String) {
        val command = OnGotRoomsCommand(s)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.onGotRooms(s)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps only the newest room list; an earlier result is dropped when a new one arrives.
     */
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<MainMenuContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.showRoomsResult(result)
        }
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Keeps only the newest admin list for a view that attaches later.
     */
    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<MainMenuContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.showAdminsResult(result)
        }
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The star projection accepts lists of BaseChild with any type argument.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<MainMenuContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MainMenuContract) {
            contract.showChildrenResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach { view ->
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }
}
