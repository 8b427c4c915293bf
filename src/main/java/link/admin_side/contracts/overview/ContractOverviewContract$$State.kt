/*
 * Moxy view state for the contract overview screen, generated in the shape Moxy expects. Each view
 * method wraps its arguments in a command, hands it to the shared command queue, and then forwards
 * the call to every attached view. The queue replays stored commands to views that attach later,
 * so a view recreated after a configuration change gets the last result, error and progress state
 * again. Every command uses AddToEndSingleStrategy, so the queue holds at most one command of each
 * class.
 */
package link.admin_side.contracts.overview

import link.admin_side.children.data.Child
import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

/**
 * The presenter's viewState is an instance of this class, so presenter calls reach the views only
 * through these overrides.
 */
class `ContractOverviewContract$$State`: MvpViewState<ContractOverviewContract>(),
    ContractOverviewContract {
    /**
     * Every override below follows the same three steps; only the command class and arguments
     * differ.
     */
    override fun showResult(result: ContractsResponse?) {
        val command = ShowResultCommand(result)
        // Queues the command before any view is touched, so the call is remembered for replay even
        // when no view is attached.
        viewCommands.beforeApply(command)
        // With no attached view, the method stops after queuing; the command is applied when a
        // view attaches.
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showResult(result)
        }
        // Lets the strategy act after delivery; under AddToEndSingleStrategy the command stays
        // queued for later replay.
        viewCommands.afterApply(command)
    }

    override fun showDeleteSuccess() {
        val command = ShowDeleteSuccessCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showDeleteSuccess()
        }
        viewCommands.afterApply(command)
    }

    /**
     * A null list is queued and forwarded unchanged; deciding how to show it is up to the view.
     */
    override fun showDefaultsResult(contractsList: ArrayList<ContractsResponse.ContractModel<Any>>?) {
        val command = ShowDefaultsResultCommand(contractsList)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showDefaultsResult(contractsList)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Progress is shown and hidden by two separate command classes, so both can sit in the queue
     * together. For example, showProgress, hideProgress, showProgress leaves the queue as [hide,
     * show], and a view attaching then replays with progress visible.
     */
    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showError(error: String) {
        val command = ShowErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showError(error)
        }
        viewCommands.afterApply(command)
    }

    /**
     * This overload, taking a single String, uses OnGotChildren1Command. That is a different class
     * from the three-list overload, so each keeps its own latest call in the queue.
     */
    override fun onGotChildren(children: String) {
        val command = OnGotChildren1Command(children)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.onGotChildren(children)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Each of the three lists is captured by reference in the command, and the same lists are
     * replayed later.
     */
    override fun onGotChildren(
        activeChildren: List<Child>,
        archivedChildren: List<Child>,
        deletedChildren: List<Child>
    ) {
        val command = OnGotChildrenCommand(activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(command)
    }

    override fun onGotRooms(rooms: String) {
        val command = OnGotRoomsCommand(rooms)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.onGotRooms(rooms)
        }
        viewCommands.afterApply(command)
    }

    override fun showRoomsResult(result: List<BaseRoom>) {
        val command = ShowRoomsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showRoomsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(result: List<Admin>) {
        val command = ShowAdminsResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showAdminsResult(result)
        }
        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(result: List<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(result)
        viewCommands.beforeApply(command)
        if (hasNotView()) return
        for (view: ContractOverviewContract in views) {
            view.showChildrenResult(result)
        }
        viewCommands.afterApply(command)
    }

    /**
     * Holds the response so it can be re-applied on replay; a null response is kept as null.
     */
    inner class ShowResultCommand(@JvmField val result: ContractsResponse?) : ViewCommand<ContractOverviewContract>(
        "showResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showResult(result)
        }
    }

    /**
     * Has no arguments, so replay repeats the success signal as is; a view attaching later sees it
     * again.
     */
    inner class ShowDeleteSuccessCommand : ViewCommand<ContractOverviewContract>(
        "showDeleteSuccess",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showDeleteSuccess()
        }
    }

    /**
     * The captured ArrayList is the one passed in, and replay hands the same list back.
     */
    inner class ShowDefaultsResultCommand(@JvmField val contractsList: ArrayList<ContractsResponse.ContractModel<Any>>?)
        : ViewCommand<ContractOverviewContract>(
        "showDefaultsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showDefaultsResult(contractsList)
        }
    }

    inner class ShowProgressCommand : ViewCommand<ContractOverviewContract>(
        "showProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<ContractOverviewContract>(
        "hideProgress",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.hideProgress()
        }
    }

    /**
     * Keeps the error text so a reattached view shows the latest error again until a newer
     * showError replaces it.
     */
    inner class ShowErrorCommand(@JvmField val error: String) : ViewCommand<ContractOverviewContract>(
        "showError",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showError(error)
        }
    }

    /**
     * Its tag string matches OnGotChildren1Command's. Under AddToEndSingleStrategy the two still
     * count as separate kinds because their classes differ.
     */
    inner class OnGotChildrenCommand(@JvmField val activeChildren: List<Child>,
                                     @JvmField val archivedChildren: List<Child>,
                                     @JvmField val deletedChildren: List<Child>) : ViewCommand<ContractOverviewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * Wraps the String overload; the field is named result even though the view method's parameter
     * is children.
     */
    inner class OnGotChildren1Command(@JvmField val result: String) : ViewCommand<ContractOverviewContract>(
        "onGotChildren",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(@JvmField val result: String) : ViewCommand<ContractOverviewContract>(
        "onGotRooms",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(@JvmField val result: List<BaseRoom>) : ViewCommand<ContractOverviewContract>(
        "showRoomsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(@JvmField val result: List<Admin>) : ViewCommand<ContractOverviewContract>(
        "showAdminsResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showAdminsResult(result)
        }
    }

    /**
     * Children are typed with a star projection, so the list accepts any BaseChild type argument.
     */
    inner class ShowChildrenResultCommand(@JvmField val result: List<BaseChild<*>>) : ViewCommand<ContractOverviewContract>(
        "showChildrenResult",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(viewContract: ContractOverviewContract) {
            viewContract.showChildrenResult(result)
        }
    }
}
