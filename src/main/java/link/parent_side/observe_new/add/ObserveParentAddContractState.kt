/*
 * Implements the view contract as a Moxy view state. Each call wraps its arguments in a command
 * object, queues it, and then forwards the same call to every attached view. The queue is held in
 * viewCommands and every command uses AddToEndSingleStrategy, so a new command removes the earlier
 * queued command of the same class and goes to the end. When no view is attached, the call is only
 * queued, and Moxy later replays the queue through each command's apply once a view attaches.
 */
package link.parent_side.observe_new.add

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Records view commands and forwards them to every attached view
class `ObserveParentAddContract$$State` : MvpViewState<ObserveParentAddContract>(),
    ObserveParentAddContract {
    /**
     * Every method below keeps one order. beforeApply runs before any view is called, so the
     * command is already in the queue. The early return on no views then leaves it there for
     * replay.
     */
    override fun onGotRooms(message: String?) {
        val command = OnGotRoomsCommand(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotRooms(message)
        }
        // afterApply lets the strategy adjust the queue after the views have handled the call;
        // under AddToEndSingleStrategy the command stays queued.
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(list: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(list)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        // Same pattern, written with forEach instead of a for loop. The command keeps the list
        // reference it was given, so a replay passes that same list.
        views.forEach {
            it.showRoomsResult(list)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(list: List<Admin>) {
        val command = ShowAdminsResultCommand(list)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showAdminsResult(list)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(list: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(list)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        views.forEach {
            it.showChildrenResult(list)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload takes three lists and queues OnGotChildrenCommand. That is a different class
     * from the one-argument overload's command, so queuing one does not remove the other, even
     * though both carry the tag onGotChildren.
     */
    override fun onGotChildren(
        activeChildren: List<Child?>,
        archivedChildren: List<Child?>,
        deletedChildren: List<Child?>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotChildren(message: String?) {
        val command = OnGotChildren1Command(message)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onGotChildren(message)
        }
        viewCommands.afterApply(command)
    }


    /**
     * A later showObservations call replaces the queued one, so a view that attaches afterwards
     * receives only the most recent list.
     */
    override fun showObservations(data: List<ParentObservationModel.ProgressModelItem>) {
        val command = ShowObservationsCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showObservations(data)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Carries no data, so at most one such command sits in the queue; a view that attaches later
     * gets onObservationsUpdated once.
     */
    override fun onObservationsUpdated() {
        val command = OnObservationsUpdatedCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.onObservationsUpdated()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Show and hide progress are separate command classes, so neither removes the other. For
     * example, the sequence show, hide, show with no view attached leaves hide then show in the
     * queue, because the second show removed the first and went to the end. An attaching view
     * therefore ends with progress shown.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    /**
     * Only the latest error is kept, so after several failures with no view attached, the view
     * that attaches next shows just the last message.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (contract in views) {
            contract.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Commands are created only by this state's methods; each apply repeats the original view call
     * with the stored arguments during replay.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<ObserveParentAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.showChildrenResult(result)
        }

    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<ObserveParentAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.showAdminsResult(result)
        }

    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<ObserveParentAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.showRoomsResult(result)
        }

    }

    inner class OnGotRoomsCommand(val result: String?) :
        ViewCommand<ObserveParentAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.onGotRooms(result)
        }

    }

    /**
     * Replays the single-message onGotChildren overload; the message may be null and is passed to
     * the view as it is.
     */
    inner class OnGotChildren1Command(val result: String?) :
        ViewCommand<ObserveParentAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.onGotChildren(result)
        }

    }

    /**
     * Holds the three lists in the order the view method takes them; null entries are passed
     * through to the view unchanged.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: List<Child?>,
        val archivedChildren: List<Child?>,
        val deletedChildren: List<Child?>
    ) : ViewCommand<ObserveParentAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<ObserveParentAddContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.showError(error)
        }

    }

    /**
     * No arguments are stored, so a replay simply calls hideProgress again on the attaching view.
     */
    inner class HideProgressCommand :
        ViewCommand<ObserveParentAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.hideProgress();
        }

    }

    inner class ShowProgressCommand :
        ViewCommand<ObserveParentAddContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.showProgress();
        }

    }

    inner class OnObservationsUpdatedCommand :
        ViewCommand<ObserveParentAddContract>("onObservationsUpdated", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.onObservationsUpdated();
        }

    }

    /**
     * Stores the list given to showObservations; apply hands that same reference back to the view
     * on replay.
     */
    inner class ShowObservationsCommand(val data: List<ParentObservationModel.ProgressModelItem>) :
        ViewCommand<ObserveParentAddContract>("showObservations", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: ObserveParentAddContract) {
            contract.showObservations(data);
        }

    }

}
