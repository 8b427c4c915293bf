/*
 * Stands between the presenter and its views: every contract call, including the shared progress,
 * error, children, rooms, admins and result calls, becomes a command object that is queued before
 * delivery. Each method queues its command first and returns early if no view is attached.
 * Otherwise it forwards the call to every attached view and lets the queue note that the command
 * was applied. With AddToEndSingleStrategy, the queue keeps only the latest instance of each
 * command, moved to the end, and replays it in order to a view that attaches later.
 */
package link.admin_side.progress.progress_new.parents_pending

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.parent_side.observe_new.add.ParentObservationModel

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself, so the presenter's viewState can be called like a view while
 * none, one or several views are attached.
 */
class `PendingParentsObservationsContract$$State` : MvpViewState<PendingParentsObservationsContract>(), PendingParentsObservationsContract {
    /**
     * Order matters: beforeApply queues the command even when hasNotView() is true, so a call made
     * while the screen is detached still reaches the view on reattach. afterApply runs only after
     * live delivery.
     */
    override fun onGotObservations(observationsModel: ParentObservationModel?) {
        // A null model is stored and replayed as null; nothing here filters it out.
        val command = OnGotObservationsCommand(observationsModel)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotObservations(observationsModel)
        viewCommands.afterApply(command)
    }

    override fun onPendingDeleted() {
        val command = OnPendingDeletedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onPendingDeleted()
        viewCommands.afterApply(command)
    }

    override fun onPendingSaved() {
        val command = OnPendingSavedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onPendingSaved()
        viewCommands.afterApply(command)
    }

    /**
     * Showing and hiding progress are separate commands, so both stay queued. For example,
     * showProgress, hideProgress, showProgress leaves the queue as hide then show, and a
     * reattached view ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showProgress()
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.hideProgress()
        viewCommands.afterApply(command)
    }

    /**
     * Only the most recent error message is kept for replay; an earlier error command is dropped
     * when a new one arrives.
     */
    override fun showError(message: String) {
        val command = ShowErrorCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showError(message)
        viewCommands.afterApply(command)
    }

    /**
     * The command stores these MutableList arguments by reference. Changing the lists after this
     * call changes what a later replay delivers.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        viewCommands.afterApply(command)
    }

    /**
     * This overload uses its own command class, OnGotChildren1Command, separate from the
     * three-list overload's command, though both carry the tag onGotChildren.
     */
    override fun onGotChildren(errorMessage: String) {
        val command = OnGotChildren1Command(errorMessage)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotChildren(errorMessage)
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(errorMessage: String) {
        val command = OnGotRoomsCommand(errorMessage)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.onGotRooms(errorMessage)
        viewCommands.afterApply(command)
    }

    /**
     * Rooms, admins and children results each keep only the latest list passed to them, so a
     * reattached view sees just that list.
     */
    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showRoomsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showAdminsResult(result)
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view in views) view.showChildrenResult(result)
        viewCommands.afterApply(command)
    }

    /**
     * Each command's apply repeats the recorded call on one view during replay. The strategy class
     * passed here decides where the command sits in the queue.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>)
        : ViewCommand<PendingParentsObservationsContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>)
        : ViewCommand<PendingParentsObservationsContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>)
        : ViewCommand<PendingParentsObservationsContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String)
        : ViewCommand<PendingParentsObservationsContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String)
        : ViewCommand<PendingParentsObservationsContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>)
        : ViewCommand<PendingParentsObservationsContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * The field is named error, while the contract parameter is named message; both hold the same
     * string.
     */
    inner class ShowErrorCommand(val error: String)
        : ViewCommand<PendingParentsObservationsContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.showError(error)
        }
    }

    /**
     * Carries no data; on replay it simply calls hideProgress again.
     */
    inner class HideProgressCommand
        : ViewCommand<PendingParentsObservationsContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand
        : ViewCommand<PendingParentsObservationsContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.showProgress()
        }
    }

    /**
     * Saved and deleted outcomes also stay queued, so a view that attaches after the request has
     * finished still receives onPendingSaved or onPendingDeleted on replay.
     */
    inner class OnPendingSavedCommand
        : ViewCommand<PendingParentsObservationsContract>("onPendingSaved", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.onPendingSaved()
        }
    }

    inner class OnPendingDeletedCommand
        : ViewCommand<PendingParentsObservationsContract>("onPendingDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.onPendingDeleted()
        }
    }

    /**
     * Holds the possibly null model from onGotObservations, so replay passes the same value.
     */
    inner class OnGotObservationsCommand(val observationsModel: ParentObservationModel?)
        : ViewCommand<PendingParentsObservationsContract>("onGotObservations", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingParentsObservationsContract) {
            contract.onGotObservations(observationsModel)
        }
    }
}
