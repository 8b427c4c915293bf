/*
 * Queues and forwards every call of RoomsOverviewContract so a presenter can reach views that are
 * absent or detached. Each override wraps its arguments in an inner ViewCommand and lets the
 * command queue take it through beforeApply. When views are attached, the override then calls the
 * same method on each view before afterApply lets the strategy drop or keep the command. Commands
 * left in the queue are replayed through apply on a later attach. AddToEndSingleStrategy commands
 * keep only the latest of their class, while OneExecutionStateStrategy commands are removed once
 * they have run.
 */
package link.admin_side.manage.rooms.overview

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

class `RoomsOverviewContract$$State` : MvpViewState<RoomsOverviewContract>(),
    RoomsOverviewContract {

    /**
     * Each override follows the same three steps in this order; beforeApply must come first so the
     * command is queued even when the early return below skips delivery.
     */
    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        // With no view attached, the command stays queued and afterApply is skipped, so it is
        // replayed through apply when a view attaches.
        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotRooms(result)
        }

        // Runs after delivery so the command's strategy can decide whether it stays in the queue
        // for the next attach.
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(result: String) {
        // The String overload gets its own command class, so under the class-based replacement of
        // AddToEndSingleStrategy it does not replace a queued list-based onGotChildren command,
        // even though both carry the tag onGotChildren.
        val command = OnGotChildren1Command(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotChildren(result)
        }

        viewCommands.afterApply(command)
    }

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        // All three lists travel in one command, so a replay restores them together rather than
        // one list at a time.
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        // Example of the replacement rule: showProgress, hideProgress, showProgress leaves the
        // queue as hideProgress then showProgress, because the second show removes the first, so a
        // view attaching now ends up with progress shown.
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomChangedResult() {
        // This and the next three methods use OneExecutionStateStrategy, so the result or error
        // goes to the views present now, or once to the next attached view, and is then dropped
        // from the queue.
        val command = ShowRoomChangedResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRoomChangedResult()
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomChangedError(result: String) {
        val command = ShowRoomChangedErrorCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRoomChangedError(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showRemoveRoomResult() {
        val command = ShowRemoveRoomResultCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRemoveRoomResult()
        }

        viewCommands.afterApply(command)
    }

    override fun showRemoveRoomError(removeId: Long, error: String) {
        val command = ShowRemoveRoomErrorCommand(removeId, error)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRemoveRoomError(removeId, error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Replayed for a view that attaches later; a newer showChildrenResult replaces this one in the
     * queue.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<RoomsOverviewContract>(
            "showChildrenResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<RoomsOverviewContract>(
            "showAdminsResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<RoomsOverviewContract>(
            "showRoomsResult", AddToEndSingleStrategy::class.java
        ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<RoomsOverviewContract>(
        "onGotRooms", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Named with a 1 to tell it apart from OnGotChildrenCommand, which backs the other
     * onGotChildren overload.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<RoomsOverviewContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * The three lists are kept as received, and apply passes them back in the same active,
     * archived, deleted order.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<RoomsOverviewContract>(
        "onGotChildren", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<RoomsOverviewContract>(
        "showError", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * HideProgressCommand and ShowProgressCommand are separate classes, so each can sit in the
     * queue once and the later of the two decides the replayed progress state.
     */
    inner class HideProgressCommand : ViewCommand<RoomsOverviewContract>(
        "hideProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand : ViewCommand<RoomsOverviewContract>(
        "showProgress", AddToEndSingleStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * Removed from the queue after its first execution, so a view that re-attaches does not show
     * the change result a second time.
     */
    inner class ShowRoomChangedResultCommand : ViewCommand<RoomsOverviewContract>(
        "showRoomChangedResult", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showRoomChangedResult()
        }
    }

    /**
     * Same one-time delivery as above, keeping the message for a view that attaches before the
     * command has run.
     */
    inner class ShowRoomChangedErrorCommand(val result: String) : ViewCommand<RoomsOverviewContract>(
        "showRoomChangedError", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showRoomChangedError(result)
        }
    }

    /**
     * Carries no data; its only effect is the single call replayed through apply.
     */
    inner class ShowRemoveRoomResultCommand : ViewCommand<RoomsOverviewContract>(
        "showRemoveRoomResult", OneExecutionStateStrategy::class.java
    ) {
        override fun apply(contract: RoomsOverviewContract) {
            contract.showRemoveRoomResult()
        }
    }

    /**
     * Both fields are kept so that a delivery on attach reproduces the exact call.
     */
    inner class ShowRemoveRoomErrorCommand(
        val removeId: Long, val error: String
    ) : ViewCommand<RoomsOverviewContract>(
        "showRemoveRoomError", OneExecutionStateStrategy::class.java
    ) {
        /**
         * Passes removeId back with the error so the view receives the same pair the presenter
         * sent.
         */
        override fun apply(contract: RoomsOverviewContract) {
            contract.showRemoveRoomError(removeId, error)
        }
    }
}
