/*
 * Sits between MedicationAddPresenter and the attached screens: every contract call is wrapped in
 * a command, stored in Moxy's command queue, then forwarded to each attached view. Because the
 * queue keeps those commands, a screen that attaches later or is recreated has them replayed in
 * order. Every method repeats the same sequence of store, view check, forward and afterApply, and
 * each matching inner class performs the identical call during replay.
 */
package link.admin_side.medical.medicine.manage

import link.admin_side.children.data.Child
import link.general.models.Admin
import link.general.models.BaseChild
import link.general.models.BaseRoom

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `MedicationAddContract$$State` : MvpViewState<MedicationAddContract>(), MedicationAddContract {

    /**
     * Reports a saved record; the presenter passes the server's raw JSON reply as result.
     */
    override fun onRecordAdded(result: String) {
        val command = OnRecordAddedCommand(result)
        // The command is stored first, so it is kept even when no screen is attached and can be
        // replayed to one that attaches later.
        viewCommands.beforeApply(command)

        // Without an attached view the call stops here; the stored command is its only effect and
        // afterApply is not reached.
        if (hasNotView()) {
            return
        }

        // views may hold several screens, and each one receives the same call.
        for (contract in views) {
            contract.onRecordAdded(result)
        }

        // afterApply runs only after live delivery and gives the strategy its chance to adjust the
        // queue once views have shown the command.
        viewCommands.afterApply(command)
    }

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

    /**
     * Show progress and hide progress are separate command types, and each new call moves its type
     * to the end of the queue; after show, hide, show the queue holds hide then show, so a replay
     * leaves progress visible.
     */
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
     * The presenter passes either an exception's message or the fixed text ERROR.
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

    /**
     * The command keeps references to the three lists, not copies, so changes made to them before
     * a replay appear in what the view receives.
     */
    override fun onGotChildren(activeChildren: MutableList<Child>, archivedChildren: MutableList<Child>, deletedChildren: MutableList<Child>) {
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

    override fun onGotChildren(result: String) {
        // This overload gets its own command class so a replay calls the String version instead of
        // the three-list version.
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

    /**
     * Rooms, admins and children each have their own command type, so the latest list of every
     * kind is kept side by side for replay.
     */
    override fun showRoomsResult(rooms: MutableList<BaseRoom>) {
        val command = ShowRoomsResultCommand(rooms)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showRoomsResult(rooms)
        }

        viewCommands.afterApply(command)
    }

    override fun showAdminsResult(admins: MutableList<Admin>) {
        val command = ShowAdminsResultCommand(admins)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showAdminsResult(admins)
        }

        viewCommands.afterApply(command)
    }

    override fun showChildrenResult(children: MutableList<BaseChild<*>>) {
        val command = ShowChildrenResultCommand(children)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (contract in views) {
            contract.showChildrenResult(children)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Each command class stores one call's arguments and, in apply, repeats that call on a view
     * during replay; the string is the command's name and the strategy class governs its place in
     * the queue.
     */
    inner class OnRecordAddedCommand(val result: String) : ViewCommand<MedicationAddContract>("onRecordAdded", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.onRecordAdded(result)
        }
    }

    inner class ShowProgressCommand : ViewCommand<MedicationAddContract>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.showProgress()
        }
    }

    inner class HideProgressCommand : ViewCommand<MedicationAddContract>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.hideProgress()
        }
    }

    inner class ShowErrorCommand(val error: String) : ViewCommand<MedicationAddContract>("showError", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.showError(error)
        }
    }

    inner class OnGotChildrenCommand(val activeChildren: MutableList<Child>, val archivedChildren: MutableList<Child>, val deletedChildren: MutableList<Child>) : ViewCommand<MedicationAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.onGotChildren(activeChildren, archivedChildren, deletedChildren)
        }
    }

    /**
     * This shares the name onGotChildren with the class above, but as a separate type it does not
     * displace the three-list command in the queue.
     */
    inner class OnGotChildren1Command(val result: String) : ViewCommand<MedicationAddContract>("onGotChildren", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.onGotChildren(result)
        }
    }

    inner class OnGotRoomsCommand(val result: String) : ViewCommand<MedicationAddContract>("onGotRooms", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.onGotRooms(result)
        }
    }

    inner class ShowRoomsResultCommand(val result: MutableList<BaseRoom>) : ViewCommand<MedicationAddContract>("showRoomsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.showRoomsResult(result)
        }
    }

    inner class ShowAdminsResultCommand(val result: MutableList<Admin>) : ViewCommand<MedicationAddContract>("showAdminsResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.showAdminsResult(result)
        }
    }

    inner class ShowChildrenResultCommand(val result: MutableList<BaseChild<*>>) : ViewCommand<MedicationAddContract>("showChildrenResult", AddToEndSingleStrategy::class.java) {
        override fun apply(contract: MedicationAddContract) {
            contract.showChildrenResult(result)
        }
    }
}
