/*
 * Routes every call made on the contract through Moxy's command queue. Each method wraps its
 * arguments in a matching ViewCommand, records it, then forwards the call to every attached view.
 * The nested command classes replay that call on a view that attaches later. All commands use
 * AddToEndSingleStrategy, so the queue holds only the newest command of each kind, ordered by when
 * each last arrived.
 */
package link.admin_side.progress.pending_observation_new.overview

import link.admin_side.children.data.Child
import link.admin_side.progress.pending_observation_new.data.PendingOverviewResponse
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * Lets a caller invoke the contract whether none, one or several views are attached, because every
 * call is recorded before any view is touched.
 */
open class `PendingObservationOverviewContract$$State` :
    MvpViewState<PendingObservationOverviewContract>(), PendingObservationOverviewContract {
    /**
     * The command is recorded before the view check, so a response that arrives while no view is
     * attached is still delivered on attach. A null result is queued and replayed like any other
     * value.
     */
    override fun onGotData(result: PendingOverviewResponse?) {
        val command = OnGotDataCommand(result)
        // beforeApply lets the strategy update the queue. Under AddToEndSingleStrategy an earlier
        // OnGotDataCommand is dropped and this one is appended.
        viewCommands.beforeApply(command)

        // Returning here skips both live delivery and afterApply. The queued command is what the
        // next attached view receives.
        if (hasNotView()) {
            return
        }

        // Each attached view gets the call directly rather than through apply, with the same
        // arguments the command captured.
        for (contract in views) {
            contract.onGotData(result)
        }

        // afterApply gives the strategy its post-delivery hook. Under AddToEndSingleStrategy the
        // command stays queued, so a recreated view receives it again.
        viewCommands.afterApply(command)
    }

    /**
     * Uses the same record-then-deliver sequence as onGotData. For example, showProgress,
     * hideProgress, showProgress while detached leaves the queue as HideProgressCommand then
     * ShowProgressCommand, because the first ShowProgressCommand is removed when the second is
     * added. A view attaching then ends up showing progress.
     */
    override fun showProgress() {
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

    /**
     * The error text is queued too, so the latest error is shown again to each view that attaches
     * until another ShowErrorCommand replaces it.
     */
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

    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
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

    /**
     * This String overload has its own command class, so it is queued independently of the
     * three-list onGotChildren.
     */
    override fun onGotChildren(result: String) {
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

    override fun onGotRooms(result: String) {
        val command = OnGotRoomsCommand(result)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.onGotRooms(result)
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

    /**
     * Each command class stores the arguments of one contract method, and apply replays that call
     * on a view the queue is restoring.
     */
    inner class ShowChildrenResultCommand(val result: List<BaseChild<*>>) :
        ViewCommand<PendingObservationOverviewContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: List<Admin>) :
        ViewCommand<PendingObservationOverviewContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: List<BaseRoom>) :
        ViewCommand<PendingObservationOverviewContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) :
        ViewCommand<PendingObservationOverviewContract>("onGotRooms", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.onGotRooms(result)
        }
    }

    /**
     * Its tag repeats onGotChildren, the same tag as OnGotChildrenCommand. AddToEndSingleStrategy
     * compares command classes, not tags, so the two overloads do not replace each other in the
     * queue.
     */
    inner class OnGotChildren1Command(val result: String) :
        ViewCommand<PendingObservationOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotChildrenCommand(
        val activeChildren: List<Child>,
        val archivedChildren: List<Child>,
        val deletedChildren: List<Child>
    ) : ViewCommand<PendingObservationOverviewContract>("onGotChildren", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String) :
        ViewCommand<PendingObservationOverviewContract>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showError(error)
        }
    }

    /**
     * Progress commands carry no arguments. Show and hide are separate classes, so both can sit in
     * the queue and replay in the order they were last added.
     */
    inner class HideProgressCommand :
        ViewCommand<PendingObservationOverviewContract>("hideProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand :
        ViewCommand<PendingObservationOverviewContract>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.showProgress()
        }
    }

    /**
     * result may be null, and apply passes it on unchanged, so the view must handle a missing
     * response on replay as well as on live delivery.
     */
    inner class OnGotDataCommand(val result: PendingOverviewResponse?) :
        ViewCommand<PendingObservationOverviewContract>("onGotData", AddToEndSingleStrategy::class.java) {

        override fun apply(contract: PendingObservationOverviewContract) {
            contract.onGotData(result)
        }
    }

}
