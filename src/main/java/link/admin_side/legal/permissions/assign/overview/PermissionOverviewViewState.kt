/*
 * Records every call made to PermissionOverviewView as a Moxy command and forwards it to the views
 * that are attached. A view that attaches later therefore receives the latest state again. Each
 * method wraps its arguments in a matching inner ViewCommand and lets the strategy update the
 * queue before it dispatches to the views. Every command uses AddToEndSingleStrategy, so the queue
 * keeps at most one command of each class, always the newest, and replays them in queue order when
 * a view attaches.
 */
package link.admin_side.legal.permissions.assign.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the view interface itself so a presenter can call it like a view. MvpViewState
 * supplies views, viewCommands and hasNotView().
 */
class `PermissionOverviewView$$State` : MvpViewState<PermissionOverviewView>(), PermissionOverviewView {

    /**
     * beforeApply runs before the view check, so the command is queued even when no view is
     * attached. AddToEndSingleStrategy removes any earlier ShowAssignErrorCommand and appends this
     * one. Example: errors "A" then "B" sent with no view leave only "B" queued, so a view that
     * attaches later sees just "B".
     */
    override fun showAssignError(error: String) {
        val command = ShowAssignErrorCommand(error)
        viewCommands.beforeApply(command)

        // With no view attached, the method stops here, and the queued command delivers the error
        // once a view attaches.
        if (hasNotView()) return

        // Attached views are called directly with the current arguments rather than through the
        // command.
        views.forEach { it.showAssignError(error) }

        // AddToEndSingleStrategy does nothing after delivery, so the command stays queued for
        // replay to views that attach later.
        viewCommands.afterApply(command)
    }

    /**
     * Moxy replays this command on each newly attached view, and it holds the error so the replay
     * repeats the same text.
     */
    inner class ShowAssignErrorCommand(val error: String):
            ViewCommand<PermissionOverviewView>("showAssignError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showAssignError(error)
        }
    }


    /**
     * The message is stored in a command field named result. Both names carry the same text.
     */
    override fun showAssignResult(message: String) {
        val command = ShowAssignResultCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAssignResult(message) }

        viewCommands.afterApply(command)
    }

    inner class ShowAssignResultCommand(val result: String):
            ViewCommand<PermissionOverviewView>("showAssignResult", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showAssignResult(result)
        }

    }


    /**
     * Same queue-then-dispatch pattern. A newer delete error replaces the queued one, but it does
     * not remove a queued DeleteAssignSuccessCommand, because that is a different command class.
     */
    override fun deleteAssignError(error: String) {
        val command = DeleteAssignErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.deleteAssignError(error) }

        viewCommands.afterApply(command)
    }

    inner class DeleteAssignErrorCommand(val error: String):
            ViewCommand<PermissionOverviewView>("deleteAssignError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.deleteAssignError(error)
        }
    }

    /**
     * Because a success and an error are separate classes, both can stay queued and replay in the
     * order they were last issued.
     */
    override fun deleteAssignSuccess(message: String) {
        val command = DeleteAssignSuccessCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.deleteAssignSuccess(message) }

        viewCommands.afterApply(command)
    }

    inner class DeleteAssignSuccessCommand(val result: String):
            ViewCommand<PermissionOverviewView>("deleteAssignSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.deleteAssignSuccess(result)
        }
    }

    /**
     * Group-assign errors keep their own queue entry, separate from the single-assign and delete
     * outcomes.
     */
    override fun assignGroupError(error: String) {
        val command = AssignGroupErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.assignGroupError(error) }

        viewCommands.afterApply(command)
    }

    inner class AssignGroupErrorCommand(val error: String):
            ViewCommand<PermissionOverviewView>("assignGroupError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.assignGroupError(error)
        }

    }

    /**
     * Only the most recent group-assign success message survives in the queue for replay.
     */
    override fun assignGroupSuccess(message: String) {
        val command = AssignGroupSuccessCommand(message)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.assignGroupSuccess(message) }

        viewCommands.afterApply(command)
    }

    inner class AssignGroupSuccessCommand(val result: String):
            ViewCommand<PermissionOverviewView>("assignGroupSuccess", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.assignGroupSuccess(result)
        }
    }

    /**
     * The group list arrives as a raw string and is replayed unchanged to views that attach later.
     */
    override fun onGetGroupsCompleted(result: String) {
        val command = OnGetGroupsCompletedCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGetGroupsCompleted(result) }

        viewCommands.afterApply(command)
    }

    inner class OnGetGroupsCompletedCommand(val result: String):
            ViewCommand<PermissionOverviewView>("onGetGroupsCompleted", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.onGetGroupsCompleted(result)
        }
    }

    /**
     * Queued independently of OnGetGroupsCompletedCommand, so a view that attaches late can
     * receive both the last result and the last error.
     */
    override fun onGetGroupsError(result: String) {
        val command = OnGetGroupsErrorCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGetGroupsError(result) }

        viewCommands.afterApply(command)
    }

    inner class OnGetGroupsErrorCommand(val result: String):
            ViewCommand<PermissionOverviewView>("onGetGroupsError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.onGetGroupsError(result)
        }
    }

    /**
     * showProgress and hideProgress use separate command classes, so neither removes the other.
     * Example: show, hide, show leaves the queue as [Hide, Show], and a replay ends with progress
     * visible. Show followed by hide leaves [Show, Hide] and ends hidden.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class ShowProgressCommand:
            ViewCommand<PermissionOverviewView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand:
            ViewCommand<PermissionOverviewView>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.hideProgress()
        }
    }

    /**
     * This method and the ones below override members that PermissionOverviewView inherits from
     * BaseContract, because the interface itself declares only the assign, delete and group
     * methods.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(error) }

        viewCommands.afterApply(command)
    }

    inner class ShowErrorCommand(val error: String):
            ViewCommand<PermissionOverviewView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showError(error)
        }

    }

    /**
     * The three lists travel in one command, so a later call replaces all three together in the
     * queue.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotChildren(activeChildren, archivedChildren, deletedChildren) }

        viewCommands.afterApply(command)
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>):
            ViewCommand<PermissionOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Overload taking a raw string. Its command class is OnGotChildren1Command rather than
     * OnGotChildrenCommand, so the two overloads keep separate queue entries.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotChildren(result) }

        viewCommands.afterApply(command)
    }

    /**
     * The tag matches the list overload's tag. The strategy compares command classes, so the
     * distinct class is what keeps the two apart.
     */
    inner class OnGotChildren1Command(val result: String):
            ViewCommand<PermissionOverviewView>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.onGotChildren(result)
        }
    }

    /**
     * The raw room data is queued so that a view attaching later still gets it.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.onGotRooms(result) }

        viewCommands.afterApply(command)
    }

    inner class OnGotRoomsCommand(val result: String):
            ViewCommand<PermissionOverviewView>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.onGotRooms(result)
        }
    }

    /**
     * Parsed room lists queue separately from the raw-string onGotRooms command, so both kinds of
     * data can replay.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showRoomsResult(result) }

        viewCommands.afterApply(command)
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>):
            ViewCommand<PermissionOverviewView>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showRoomsResult(result)
        }
    }

    /**
     * The newest admin list replaces any queued one and is replayed to views that attach later.
     */
    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAdminsResult(result) }

        viewCommands.afterApply(command)
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>):
            ViewCommand<PermissionOverviewView>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showAdminsResult(result)
        }
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showChildrenResult(result) }

        viewCommands.afterApply(command)
    }

    /**
     * Accepts children with any type argument. The command keeps the same list reference it was
     * given and replays it to each newly attached view.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>):
            ViewCommand<PermissionOverviewView>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(viewContract: PermissionOverviewView) {
            viewContract.showChildrenResult(result)
        }
    }
}
