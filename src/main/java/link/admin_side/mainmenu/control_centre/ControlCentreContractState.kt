/*
 * Sits between ControlCentrePresenter and its attached views: each contract call is wrapped in a
 * command object, recorded in Moxy's command queue, forwarded to every attached view, and kept for
 * replay. Every override follows one pattern: build the command, call beforeApply so the strategy
 * updates the queue, return early if no view is attached, otherwise call each view and then
 * afterApply. The inner command classes hold the call's arguments, so their apply can repeat the
 * call on a view that attaches later.
 */
package link.admin_side.mainmenu.control_centre

import link.admin_side.children.data.Child
import link.admin_side.mainmenu.data.ControlCentreResponse
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ControlCentreContract$$State`: MvpViewState<ControlCentreContract>(),
    ControlCentreContract {

    /**
     * A null response is stored and forwarded unchanged, so views must handle null here.
     */
    override fun onGotControlCentreData(response: ControlCentreResponse?) {
        val currentViewCommand = OnGotControlCentreDataCommand(response)
        // beforeApply must run before the view check because it puts the command into the queue;
        // without it, a call made while no view is attached would be lost.
        viewCommands.beforeApply(currentViewCommand)
        // Returning here skips afterApply; the command stays queued and Moxy replays it through
        // apply once a view attaches.
        if (hasNotView()) return
        // Each attached view receives the same response object.
        for (item in views) {
            item.onGotControlCentreData(response)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun onQuickAccessSaved(response: ControlCentreResponse?) {
        val currentViewCommand = OnQuickAccessSavedCommand(response)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.onQuickAccessSaved(response)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * ControlCentreContract declares only two methods, so this override and the ones below
     * implement members inherited from BaseContract, using the same record-then-forward pattern.
     */
    override fun showProgress() {
        val currentViewCommand = ShowProgressCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.showProgress()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun hideProgress() {
        val currentViewCommand = HideProgressCommand()
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.hideProgress()
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The error text is kept in ShowErrorCommand, so a view that attaches after a failure is still
     * shown the error.
     */
    override fun showError(error: String) {
        val currentViewCommand = ShowErrorCommand(error)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.showError(error)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * The three lists are stored by reference in the command, so a replay shows whatever the lists
     * hold at replay time, not a copy taken at this call.
     */
    override fun onGotChildren(
        activeChildren: MutableList<Child>,
        archivedChildren: MutableList<Child>,
        deletedChildren: MutableList<Child>
    ) {
        val currentViewCommand = OnGotChildrenCommand(
            activeChildren, archivedChildren, deletedChildren)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * This String overload needs its own class, OnGotChildren1Command, because
     * OnGotChildrenCommand already serves the three-list overload; both classes pass the same
     * name, onGotChildren, to ViewCommand.
     */
    override fun onGotChildren(result: String) {
        val currentViewCommand = OnGotChildren1Command(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.onGotChildren(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun onGotRooms(result: String) {
        val currentViewCommand = OnGotRoomsCommand(result)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.onGotRooms(result)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showRoomsResult(rooms: MutableList<BaseRoom>) {
        val currentViewCommand = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.showRoomsResult(rooms)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showAdminsResult(admins: MutableList<Admin>) {
        val currentViewCommand = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.showAdminsResult(admins)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        val currentViewCommand = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(currentViewCommand)
        if (hasNotView()) return
        for (item in views) {
            item.showChildrenResult(children)
        }
        viewCommands.afterApply(currentViewCommand)
    }

    /**
     * Each inner command passes a name and AddToEndSingleStrategy to ViewCommand; apply is what
     * Moxy runs when replaying, and it must call the same contract method with the stored
     * arguments.
     */
    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>):
        ViewCommand<ControlCentreContract>("showChildrenResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.showChildrenResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>):
        ViewCommand<ControlCentreContract>("showAdminsResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>):
        ViewCommand<ControlCentreContract>("showRoomsResult",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String):
        ViewCommand<ControlCentreContract>("onGotRooms",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.onGotRooms(result)
        }
    }

    inner class OnGotChildren1Command(val result: String):
        ViewCommand<ControlCentreContract>("onGotChildren",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.onGotChildren(result)
        }
    }

    /**
     * Keeps all three lists together, so a replay restores the active, archived and deleted
     * children in one call.
     */
    inner class OnGotChildrenCommand(
        val activeChildren: MutableList<Child>,
        val archivedChildren: MutableList<Child>,
        val deletedChildren: MutableList<Child>
    ): ViewCommand<ControlCentreContract>("onGotChildren",
        AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    inner class ShowErrorCommand(val error: String):
        ViewCommand<ControlCentreContract>("showError",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.showError(error)
        }
    }

    /**
     * Takes no arguments, so apply only repeats the call.
     */
    inner class HideProgressCommand:
        ViewCommand<ControlCentreContract>("hideProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.hideProgress()
        }
    }

    inner class ShowProgressCommand:
        ViewCommand<ControlCentreContract>("showProgress",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.showProgress()
        }
    }

    inner class OnQuickAccessSavedCommand(val response: ControlCentreResponse?):
        ViewCommand<ControlCentreContract>("onQuickAccessSaved",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.onQuickAccessSaved(response)
        }
    }

    /**
     * Stores the nullable response as given; a replay calls onGotControlCentreData again with the
     * same object, null included.
     */
    inner class OnGotControlCentreDataCommand(val response: ControlCentreResponse?):
        ViewCommand<ControlCentreContract>("onGotControlCentreData",
            AddToEndSingleStrategy::class.java) {
        override fun apply(contract: ControlCentreContract) {
            contract.onGotControlCentreData(response)
        }
    }
}
