/*
 * Records every call on the pending-observation view contract as a command before passing it on to
 * attached views, so a view that attaches later, for example after recreation, replays what it
 * missed. Each override follows the same order: build a command holding the arguments, hand it to
 * viewCommands.beforeApply so the strategy updates the stored queue, return early when no view is
 * attached, call the same method on each attached view, then call afterApply. Every command uses
 * AddToEndSingleStrategy, which keeps only the latest command of each class at the end of the
 * queue, so replay order follows the most recent calls.
 */
package link.admin_side.progress.pending_observation_new.manage

import link.admin_side.children.data.Child
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Implements the contract itself so the presenter can call it as if it were a view. Methods beyond
 * this contract's own, such as showProgress or onGotRooms, come in through BaseContract and are
 * recorded the same way.
 */
class `PendingObservationManageContract$$State` : MvpViewState<PendingObservationManageContract>(),
    PendingObservationManageContract {

    /**
     * Both arguments are captured in the command, so a replayed call gets the same error text and
     * initialData as the live one.
     */
    override fun showObservationError(error: String?, initialData: String?) {
        val command = ShowObservationErrorCommand(error, initialData)
        // Storing happens before the view check. If the order were swapped, calls made while no
        // view is attached would be dropped and never replayed. Under AddToEndSingleStrategy any
        // stored ShowObservationErrorCommand is removed and this one is appended.
        viewCommands.beforeApply(command)

        // With no attached view the command waits in the queue, and the next view to attach
        // receives it during replay instead of here.
        if (hasNotView()) return

        // views may hold more than one attached view, and each gets the same call with the same
        // arguments.
        for (contract: PendingObservationManageContract in views) {
            contract.showObservationError(error, initialData)
        }

        // Lets the strategy prune the queue after delivery. AddToEndSingleStrategy leaves the
        // command stored, so it is replayed on the next attach, and an error shown once is shown
        // again to a re-attached view.
        viewCommands.afterApply(command)
    }

    override fun showErrorDeleteObservation(error: String?) {
        val command = ShowErrorDeleteObservationCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showErrorDeleteObservation(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * A null result is recorded and replayed as null too. A later onGotUserData replaces this
     * command, so replay delivers only the newest user data.
     */
    override fun onGotUserData(result: PendingObservationModel?) {
        val command = OnGotUserDataCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.onGotUserData(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Commands without arguments still take a queue slot, so after showChanged every later
     * attached view receives showChanged again.
     */
    override fun showChanged() {
        val command = ShowChangedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showChanged()
        }

        viewCommands.afterApply(command)
    }

    override fun itemsDeleted() {
        val command = ItemsDeletedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.itemsDeleted()
        }

        viewCommands.afterApply(command)
    }

    override fun showErrorPhotoRemove(error: String?) {
        val command = ShowErrorPhotoRemoveCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showErrorPhotoRemove(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showErrorPhotoUpdate(error: String?) {
        val command = ShowErrorPhotoUpdateCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showErrorPhotoUpdate(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Timeout errors have their own command class, separate from showError, so replay can deliver
     * both.
     */
    override fun showTimeoutException(error: String?) {
        val command = ShowTimeoutExceptionCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showTimeoutException(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * showProgress and hideProgress are different commands, so both stay queued. Example:
     * showProgress then hideProgress leaves [ShowProgress, HideProgress], and a new view replays
     * the spinner shown then hidden. Calling showProgress again moves it to the end, giving
     * [HideProgress, ShowProgress], so the replayed view ends with the spinner visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showProgress()
        }

        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.hideProgress()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Unlike the other error methods, error is non-null here, so callers must supply text.
     */
    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showError(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The command holds the three list references as given, so replay passes the same list objects
     * to a later view.
     */
    override fun onGotChildren(
        activeChildren: List<Child>, archivedChildren: List<Child>, deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }

        viewCommands.afterApply(command)
    }

    /**
     * This error overload of onGotChildren uses OnGotChildren1Command, a separate class from the
     * list overload's command. A stored child list and a stored child error can therefore both
     * remain in the queue, and they are replayed in the order they were last called.
     */
    override fun onGotChildren(error: String) {
        val command = OnGotChildren1Command(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.onGotChildren(error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * onGotRooms takes only a String; room lists go through showRoomsResult, which has its own
     * command.
     */
    override fun onGotRooms(error: String) {
        val command = OnGotRoomsCommand(error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.onGotRooms(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showRoomsResult(result)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showAdminsResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The star projection accepts a list of children of any BaseChild type argument, and the
     * command stores it under the same type.
     */
    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (contract: PendingObservationManageContract in views) {
            contract.showChildrenResult(result)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command is an inner class tied to this view state. apply is what a newly attached view
     * receives during replay: the call repeated with the stored arguments. The first constructor
     * argument is the method's tag.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) : ViewCommand<PendingObservationManageContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showChildrenResult(result)
        }
    }
    inner class ShowAdminsResultCommand(val result: List<Admin>) : ViewCommand<PendingObservationManageContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showAdminsResult(result)
        }
    }
    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) : ViewCommand<PendingObservationManageContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showRoomsResult(result)
        }
    }
    /**
     * The field is named result but holds the String passed to onGotRooms.
     */
    inner class OnGotRoomsCommand(val result: String) : ViewCommand<PendingObservationManageContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.onGotRooms(result)
        }
    }
    inner class OnGotChildren1Command(val result: String) : ViewCommand<PendingObservationManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.onGotChildren(result)
        }
    }
    /**
     * Shares the onGotChildren tag with OnGotChildren1Command, but the two remain different
     * classes.
     */
    inner class OnGotChildrenCommand(val activeChildren: List<Child>, val archivedChildren: List<Child>, val deletedChildren: List<Child>) : ViewCommand<PendingObservationManageContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.onGotChildren(activeChildren,archivedChildren,deletedChildren)
        }
    }
    inner class ShowErrorCommand(val error: String) : ViewCommand<PendingObservationManageContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showError(error)
        }
    }
    inner class HideProgressCommand : ViewCommand<PendingObservationManageContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.hideProgress()
        }
    }
    inner class ShowProgressCommand : ViewCommand<PendingObservationManageContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showProgress()
        }
    }
    /**
     * error is nullable, so a null reaches the view unchanged on replay.
     */
    inner class ShowTimeoutExceptionCommand(val error: String?) : ViewCommand<PendingObservationManageContract>("showTimeoutException", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showTimeoutException(error)
        }
    }
    inner class ShowErrorPhotoUpdateCommand(val error: String?) : ViewCommand<PendingObservationManageContract>("showErrorPhotoUpdate", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showErrorPhotoUpdate(error)
        }
    }
    inner class ShowErrorPhotoRemoveCommand(val error: String?) : ViewCommand<PendingObservationManageContract>("showErrorPhotoRemove", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showErrorPhotoRemove(error)
        }
    }
    inner class ItemsDeletedCommand : ViewCommand<PendingObservationManageContract>("itemsDeleted", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.itemsDeleted()
        }
    }
    inner class ShowChangedCommand : ViewCommand<PendingObservationManageContract>("showChanged", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showChanged()
        }
    }
    inner class OnGotUserDataCommand(val result: PendingObservationModel?) : ViewCommand<PendingObservationManageContract>("onGotUserData", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.onGotUserData(result)
        }
    }
    inner class ShowErrorDeleteObservationCommand(val error: String?) : ViewCommand<PendingObservationManageContract>("showErrorDeleteObservation", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showErrorDeleteObservation(error)
        }
    }
    /**
     * apply passes error and initialData in the same order as showObservationError's parameters.
     * Keep that order if the signature changes.
     */
    inner class ShowObservationErrorCommand(val error: String?, val initialData: String?) : ViewCommand<PendingObservationManageContract>("showObservationError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: PendingObservationManageContract) {
            contract.showObservationError(error,initialData)
        }
    }
}
