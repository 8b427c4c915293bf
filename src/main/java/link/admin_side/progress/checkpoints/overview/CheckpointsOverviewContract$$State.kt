/*
 * Moxy view state for the checkpoints overview screen: the presenter calls it as if it were the
 * view, and it both queues each call as a ViewCommand and forwards the call to every attached
 * view. Every method keeps the same order: build the command, let viewCommands apply the strategy,
 * stop if no view is attached, call each view, then run afterApply. Each command uses
 * AddToEndSingleStrategy, which drops the earlier queued command of the same class and appends the
 * new one, so a newly attached view replays only the latest call of each kind.
 */
package link.admin_side.progress.checkpoints.overview

import link.admin_side.children.data.Child
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CheckpointsOverviewContract$$State` : MvpViewState<CheckpointsOverviewContract>(), CheckpointsOverviewContract {

    /**
     * Captures the possibly null data so the call can be replayed on a view that attaches later;
     * apply forwards it unchanged.
     */
    inner class OnGotDataCommand(val data: CheckpointsOverviewData?) : ViewCommand<CheckpointsOverviewContract>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsOverviewContract) {
            contract.onGotData(data)
        }
    }

    override fun onGotData(data: CheckpointsOverviewData?) {
        val command = OnGotDataCommand(data)
        // Queuing happens before the view check, so a call made while no view is attached is kept
        // and delivered on attach instead of being lost.
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.onGotData(data) }

        // Reached only when a view took the call, because the early return skips afterApply.
        viewCommands.afterApply(command)
    }

    /**
     * Example: deleting snapshot 5 and then 7 leaves only the command for 7 queued, because the
     * second OnRecordDeletedCommand replaces the first, so a view that attaches afterwards is told
     * about 7 only.
     */
    inner class OnRecordDeletedCommand(val snapshotId: Long) : ViewCommand<CheckpointsOverviewContract>("onRecordDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsOverviewContract) {
            contract.onRecordDeleted(snapshotId)
        }
    }

    override fun onRecordDeleted(snapshotId: Long) {
        val command = OnRecordDeletedCommand(snapshotId)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.onRecordDeleted(snapshotId) }

        viewCommands.afterApply(command)
    }

    /**
     * Show and hide are separate classes, so each replaces only its own kind. Example:
     * showProgress, hideProgress, showProgress leaves the queue as hide then show, and a view that
     * attaches now ends up showing progress.
     */
    inner class ShowProgressCommand() : ViewCommand<CheckpointsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsOverviewContract) {
            contract.showProgress()
        }
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showProgress() }

        viewCommands.afterApply(command)
    }

    inner class HideProgressCommand() : ViewCommand<CheckpointsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsOverviewContract) {
            contract.hideProgress()
        }
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.hideProgress() }

        viewCommands.afterApply(command)
    }

    /**
     * Only the most recent error text is kept for replay.
     */
    inner class ShowErrorCommand(val error: String) : ViewCommand<CheckpointsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsOverviewContract) {
            contract.showError(error)
        }
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach { it.showError(error) }

        viewCommands.afterApply(command)
    }

    /**
     * The three lists travel together in one command, so they replay as one call.
     */
    override fun onGotChildren(activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The String overload needs its own command class, OnGotChildren1Command. Because it is a
     * different class from OnGotChildrenCommand, neither replaces the other in the queue, even
     * though both carry the tag onGotChildren.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach {
            it.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return

        views.forEach {
            it.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showRoomsResult, showAdminsResult and showChildrenResult each keep only their latest list
     * for replay.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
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

    /**
     * Holds the list given to showChildrenResult; apply hands that same list to the view.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<CheckpointsOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<CheckpointsOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<CheckpointsOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<CheckpointsOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String) : ViewCommand<CheckpointsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.onGotChildren(result)
        }
    }

    /**
     * Keeps all three lists, and replay calls the three-list overload, not the String one.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<CheckpointsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(view: CheckpointsOverviewContract) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }


}
