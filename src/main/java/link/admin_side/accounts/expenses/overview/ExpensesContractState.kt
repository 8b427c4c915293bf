/*
 * Records each call made to the expenses view as a command object, passes it to every attached
 * view, and keeps it so that views attached later can be replayed. Every method follows the same
 * order: build the command, hand it to viewCommands.beforeApply, stop if no view is attached, call
 * each view, then call afterApply. All commands use AddToEndSingleStrategy, so only the latest
 * command of each class stays queued.
 */
package link.admin_side.accounts.expenses.overview

import link.admin_side.accounts.expenses.data.ExpensesResponse
import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements ExpensesContract itself, so a presenter can call it as if it were the view; the real
 * views are reached through the inherited views collection.
 */
open class `ExpensesContract$$State` : MvpViewState<ExpensesContract>(), ExpensesContract {

    override fun showYearlyResult(response: ExpensesResponse?) {
        val command = ShowYearlyResultCommand(response)
        // beforeApply runs before the no-view check, so a result that arrives while the screen is
        // detached is still stored and delivered when a view attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // The safe call skips delivery when the views collection is null, while the command stays
        // queued.
        views?.forEach { view ->
            view.showYearlyResult(response)
        }

        // afterApply lets the strategy act on the queue once delivery is done.
        viewCommands.afterApply(command)
    }

    /**
     * Keeps the response, which may be null, so the same call can be replayed unchanged on a view
     * that attaches later.
     */
    inner class ShowYearlyResultCommand(val response: ExpensesResponse?) : ViewCommand<ExpensesContract>("showYearlyResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showYearlyResult(response)
        }
    }

    /**
     * Takes no arguments, so its command carries no data; replaying it simply calls
     * showDeletedResult again on a newly attached view.
     */
    override fun showDeletedResult() {
        val command = ShowDeletedResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.showDeletedResult()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowDeletedResultCommand : ViewCommand<ExpensesContract>("showDeletedResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showDeletedResult()
        }
    }

    /**
     * showProgress and hideProgress have separate command classes, so both stay queued. Replay
     * follows queue order, so whichever was called last is applied last.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand : ViewCommand<ExpensesContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showProgress()
        }
    }


    /**
     * Mirrors showProgress; calling it again drops the older hide command and adds the new one at
     * the end of the queue.
     */
    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand : ViewCommand<ExpensesContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.hideProgress()
        }
    }


    /**
     * The error text is non-null and is stored as it is, so a reattached view sees the latest
     * message again.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<ExpensesContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showError(error)
        }
    }


    /**
     * Carries the active, archived and deleted lists together, each of which may be null, so all
     * three always reach the view as one set.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<ExpensesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This overload gets its own command class, OnGotChildren1Command, so its string result and
     * the three-list call are kept as separate queue entries even though both use the name
     * onGotChildren.
     */
    override fun onGotChildren(result: String?) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildren1Command(val result: String?) : ViewCommand<ExpensesContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.onGotChildren(result)
        }
    }


    /**
     * Same pattern for the rooms result string, which may be null.
     */
    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<ExpensesContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.onGotRooms(result)
        }
    }

    /**
     * Passes the room list by reference; the queued command holds that same list object for
     * replay.
     */
    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<ExpensesContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showRoomsResult(result)
        }
    }


    /**
     * Passes the admin list, which may be null, to every attached view and keeps it for replay.
     */
    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<ExpensesContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showAdminsResult(result)
        }
    }



    /**
     * Last of the shared BaseContract calls; the children list holds BaseChild entries of any type
     * argument.
     */
    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views?.forEach { view ->
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<ExpensesContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: ExpensesContract) {
            view.showChildrenResult(result)
        }
    }
}
