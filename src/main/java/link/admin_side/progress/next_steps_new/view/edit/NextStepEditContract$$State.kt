/*
 * Records each call the presenter makes on NextStepEditContract as a command object and forwards
 * it to every attached view. A view that attaches later can then be brought up to date by
 * replaying the queue. Each override follows the same order: build the matching inner command,
 * hand it to viewCommands.beforeApply, stop if no view is attached, call the same method on each
 * view, then call afterApply. Every command uses AddToEndSingleStrategy, so the queue keeps at
 * most one command of each class, at its newest position.
 */
package link.admin_side.progress.next_steps_new.view.edit

import link.admin_side.children.data.Child
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements both the Moxy view-state base and the contract itself, so the presenter can call view
 * methods on it whether or not a view exists; NextStepEditPresenter$$ViewStateProvider creates it.
 */
class `NextStepEditContract$$State` : MvpViewState<NextStepEditContract>(), NextStepEditContract {
    override fun onGetChildProgressDataError(error: String?) {
        val command = OnGetChildProgressDataErrorCommand(error)
        // beforeApply runs before the view check, so the command is queued even when no view is
        // attached; under AddToEndSingleStrategy it removes an earlier
        // OnGetChildProgressDataErrorCommand and appends this one.
        viewCommands.beforeApply(command)
        // With no view attached the call ends here, and the queued command is applied when a view
        // attaches later.
        if (hasNotView()) return
        // views can hold more than one attached view; each receives the call directly, not by
        // replaying the command.
        for (contract in views) {
            contract.onGetChildProgressDataError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildProgressData(result: ProgressManageModel?) {
        val command = OnGotChildProgressDataCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildProgressData(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showNextStep(result: NextStepsEditModel?) {
        val command = ShowNextStepCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showNextStep(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showUpdateResult() {
        val command = ShowUpdateResultCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showUpdateResult()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Example: showProgress, hideProgress, showProgress leaves the queue as
        // [HideProgressCommand, ShowProgressCommand], because the second ShowProgressCommand
        // removes the first; a view attaching afterwards ends with progress shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        // HideProgressCommand and ShowProgressCommand are different classes, so neither removes
        // the other; only their order in the queue decides what a reattached view ends with.
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(activeChildren: MutableList<Child>?, archivedChildren: MutableList<Child>?, deletedChildren: MutableList<Child>?) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String?) {
        // This overload and the three-list one share the tag onGotChildren but use separate
        // classes, OnGotChildrenCommand and OnGotChildren1Command, so the queue can hold one of
        // each at once.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(result)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(result: String?) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: MutableList<BaseRoom>?) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: MutableList<Admin>?) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: MutableList<BaseChild<*>>?) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * The first ViewCommand argument is the tag; AddToEndSingleStrategy matches earlier commands
     * by class, not by this tag, and result is kept as the same list reference that was passed in.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>?) : ViewCommand<NextStepEditContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        /**
         * apply is what Moxy calls when it replays this queued command to a view that attaches
         * later.
         */
        override fun apply(contract: NextStepEditContract) {
            contract.showChildrenResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>?) : ViewCommand<NextStepEditContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.showAdminsResult(result)
        }

    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>?) : ViewCommand<NextStepEditContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.showRoomsResult(result)
        }

    }

    inner class OnGotRoomsCommand(val result: String?) : ViewCommand<NextStepEditContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.onGotRooms(result)
        }

    }

    inner class OnGotChildren1Command(val result: String?) : ViewCommand<NextStepEditContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.onGotChildren(result)
        }

    }

    /**
     * Keeps the three lists as separate fields so a replay calls the view with them in the same
     * order: active, archived, deleted.
     */
    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>?, val archivedChildren: MutableList<Child>?, val deletedChildren: MutableList<Child>?) : ViewCommand<NextStepEditContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<NextStepEditContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.showError(error)
        }

    }

    /**
     * Carries no data, so every HideProgressCommand is interchangeable and only the newest is
     * kept.
     */
    inner class HideProgressCommand : ViewCommand<NextStepEditContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.hideProgress()
        }

    }

    inner class ShowProgressCommand : ViewCommand<NextStepEditContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.showProgress()
        }

    }

    /**
     * Stays queued after a successful update, so a view that attaches later is shown the update
     * result again.
     */
    inner class ShowUpdateResultCommand : ViewCommand<NextStepEditContract>("showUpdateResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.showUpdateResult()
        }

    }

    /**
     * result may be null when the response had no body or no data; the command stores and replays
     * that null as is.
     */
    inner class ShowNextStepCommand(val result: NextStepsEditModel?) : ViewCommand<NextStepEditContract>("showNextStep", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.showNextStep(result)
        }

    }

    inner class OnGotChildProgressDataCommand(val result: ProgressManageModel?) : ViewCommand<NextStepEditContract>("onGotChildProgressData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.onGotChildProgressData(result)
        }

    }

    /**
     * error is nullable here, unlike ShowErrorCommand, whose error is a non-null String.
     */
    inner class OnGetChildProgressDataErrorCommand(val error: String?) : ViewCommand<NextStepEditContract>("onGetChildProgressDataError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: NextStepEditContract) {
            contract.onGetChildProgressDataError(error)
        }

    }

}
