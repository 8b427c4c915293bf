/*
 * Records each view call it overrides on the overview contract and passes it on to every attached
 * view. Each override wraps its arguments in a matching inner ViewCommand and hands it to
 * viewCommands.beforeApply. It then returns early when no view is attached; otherwise it calls the
 * same method on each entry in views and finishes with viewCommands.afterApply. The command is
 * recorded before the attachment check, so calls made while no view is attached stay in the queue
 * and can later reach a view through the command's apply method. Every command uses the
 * add-to-end-single strategy, matching the annotation on the contract.
 */
package link.parent_side.checkpoints.overview

import link.admin_side.children.data.Child
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `CheckpointsParentsOverviewContract$$State` : MvpViewState<CheckpointsParentsOverviewContract>(), CheckpointsParentsOverviewContract {

    /**
     * Holds the possibly null child list, so a replay passes the same list reference to
     * showChildrenResult.
     */
    inner class ShowChildrenResultCommand constructor(val result: List<BaseChild<*>>?) : ViewCommand<CheckpointsParentsOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand constructor(val result: List<Admin>?) : ViewCommand<CheckpointsParentsOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand constructor(val result: List<BaseRoom>?) : ViewCommand<CheckpointsParentsOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    /**
     * Carries a plain string result; apply passes it unchanged to onGotRooms.
     */
    inner class OnGotRoomsCommand constructor(val result: String) : ViewCommand<CheckpointsParentsOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Wraps the single-string onGotChildren overload and shares the tag onGotChildren with
     * OnGotChildrenCommand, which wraps the three-list overload.
     */
    inner class OnGotChildren1Command constructor(val result: String) : ViewCommand<CheckpointsParentsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Keeps the active, archived and deleted lists together, so one replay restores all three in a
     * single onGotChildren call.
     */
    inner class OnGotChildrenCommand constructor(val activeChildren: List<Child>?, val archivedChildren: List<Child>?, val deletedChildren: List<Child>?) : ViewCommand<CheckpointsParentsOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand constructor(val error: String) : ViewCommand<CheckpointsParentsOverviewContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * Carries no data; apply only calls hideProgress, and the same holds for ShowProgressCommand
     * with showProgress.
     */
    inner class HideProgressCommand : ViewCommand<CheckpointsParentsOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<CheckpointsParentsOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * Wraps the nullable overview data for onGotData, the one method the contract declares itself.
     */
    inner class OnGotDataCommand constructor(val data: CheckpointsOverviewData?) : ViewCommand<CheckpointsParentsOverviewContract>("onGotData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: CheckpointsParentsOverviewContract) {
            contract.onGotData(data)
        }
    }

    /**
     * Each call builds a fresh command, so the data reference captured here is the one replayed
     * later.
     */
    override fun onGotData(data: CheckpointsOverviewData?) {
        val command = OnGotDataCommand(data)
        // Recording comes before the view check, so data that arrives while no view is attached is
        // still queued.
        viewCommands.beforeApply(command)

        // With no attached view, the method ends here and afterApply is never called for this
        // command.
        if (hasNotView()) return

        // Calls each view directly instead of through command.apply; both paths reach onGotData
        // with the same data.
        for (view in views) {
            view.onGotData(data)
        }

        // Runs only after every attached view has received the call.
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Follows the same record, check, deliver and finish order as onGotData, capturing all three
     * lists in one command.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This string overload records OnGotChildren1Command, not OnGotChildrenCommand, even though
     * both carry the same tag.
     */
    override fun onGotChildren(result: String) {
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGotRooms(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null room list is stored in the command and forwarded to each view as is.
     */
    override fun showRoomsResult(result: List<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The star-projected BaseChild list is stored as given, and a null list reaches each view
     * unchanged.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }
}
